/*
 * Shows the exit confirmation popup. onCreate gets the activity's GameViewModel, binds the views,
 * requests advised games (filled in by AdviseResponseListener) and routes every tap to onClick.
 * Cancel and confirm close the popup after a short delay, and confirm first calls callback. The
 * title and game tab open live-plugin prompts, and several other views feed one shared tap history
 * (clickTimes) that unlocks hidden actions. A LIVE_EVENT_H5BOX bus observer is added at
 * construction and removed in onDismiss.
 */
package app.game.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.actions.InstallAction
import adapter.ExitGameAdapter
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.raltelin.shahe.base.nets.BoxParameter
import com.raltelin.shahe.base.ui.BaseCenterPop
import com.raltelin.shahe.model.ComModelFactory
import com.raltelin.shahe.model.Game
import com.raltelin.shahe.tool.baseokhttp.HttpRequest
import com.raltelin.shahe.ui.game.MainActivity
import com.jy.b_100725_x.R
import com.lxj.xpopup.core.PopupInfo
import app.game.EventObserver
import app.game.SystemCallback
import action.ClickHandler
import listener.PopupCallback
import com.chad.library.adapter.base.listener.OnItemClickListener
import security.LogFormatter
import com.raltelin.shahe.util.ToastUtil
import app.game.listeners.GameViewModel
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("ViewConstructor")
class ExitGamePop(activity: MainActivity) : BaseCenterPop(activity),
    ClickHandler, PopupCallback {
    private val activity: AppCompatActivity = activity
    /**
     * When null, confirm only dismisses the popup.
     */
    @JvmField var callback: OnConfirmListener? = null
    /**
     * Null until onCreate; the title tap and handleHiddenClick use it with !!, so they rely on
     * onCreate having run.
     */
    var comModel: GameViewModel? = null
    var exitList: RecyclerView? = null
    var adapter: ExitGameAdapter? = null
    var gameList: ArrayList<Game>? = null
    var leftTitleIcon: ImageView? = null
    var rightTitleIcon: ImageView? = null
    var bottomLeftIcon: ImageView? = null
    var bottomRightIcon: ImageView? = null
    var gameTabText: TextView? = null
    var cancelText: TextView? = null
    var confirmText: TextView? = null
    var titleText: TextView? = null
    var bottomText: TextView? = null
    /**
     * Sets the size of the tap history, so a hidden action needs this many taps inside intervalMs.
     */
    private val maxClicks = 10
    private val intervalMs = 2000L
    // times of the latest clicks; a hidden action fires when the oldest lies within intervalMs
    private var clickTimes = LongArray(maxClicks)
    @JvmField var gameClickListener: OnItemClickListener? = null
    /**
     * One instance is kept in a field because removeObserver must get the same object that
     * observeForever registered.
     */
    private val liveEventObserver = EventObserver(this, 1) as Observer<String>

    init {
        // observeForever has no lifecycle owner, so this observer keeps receiving until the popup
        // is dismissed (each back press builds a new one).
        LiveEventBus.get("LIVE_EVENT_H5BOX", String::class.java)
            .observeForever(liveEventObserver)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Pairs with the registration in init; without it the observer would outlive the popup.
        LiveEventBus.get("LIVE_EVENT_H5BOX", String::class.java).removeObserver(liveEventObserver)
    }

    /**
     * The oldest time is shifted out and the current time appended. The action fires when ten taps
     * span at most 2000 ms, e.g. the first at 1000 and the tenth at 2900. The history is not
     * cleared, so each further quick tap fires again. Type 1 clears logWindowVisible; any other type
     * clears deviceInfoVisible.
     */
    fun handleHiddenClick(type: Int) {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        if (clickTimes[0] >= SystemClock.uptimeMillis() - intervalMs) {
            val msg: String = if (type == 1) {
                // postValue hands the value to the main thread, so observers see false slightly
                // later rather than during this call.
                comModel!!.logWindowVisible.postValue(false)
                "已关闭日志窗口"
            } else {
                comModel!!.deviceInfoVisible.postValue(false)
                "已关闭信息窗口"
            }

            // Shown on every qualifying tap, because the history is left in place.
            ToastUtil.show(msg)
        }
    }

    fun showInstallPluginTip() {
        val popupInfo = PopupInfo()
        // Turns off the dimmed background for the nested dialog; it is set on popupInfo before
        // show() so it applies.
        popupInfo.hasShadowBg = false
        val installPop = MessageDialog(context, "提示",
            "未安装直播插件，请先安装", "安装", "取消",
            InstallAction(3), null)
        installPop.popupInfo = popupInfo
        installPop.show()
    }

    @SuppressLint("SimpleDateFormat")
    fun exportLog(tag: String) {
        // Uses the same history as handleHiddenClick, so taps on the title icons, bottom text and
        // bottom icons all count toward the same ten.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        if (clickTimes[0] >= SystemClock.uptimeMillis() - intervalMs) {
            val date = Date()
            // Formats the current time to the minute as twelve digits, with the hour in 1 to 12
            // form because of hh.
            val formatter = SimpleDateFormat("yyyyMMddhhmm")
            // The tag and time string go to LogFormatter.digest, and its result is only shown as a
            // toast.
            ToastUtil.show(LogFormatter.digest(tag, formatter.format(date)))
        }
    }

    // The popup finds its activity as BasePopupView does.
    override fun getActivity(): Activity = super<BaseCenterPop>.getActivity()

    override fun doAfterShow() {
        super.doAfterShow()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.quit_app
    }

    override fun onClick(view: View) {
        // Views are matched by identity, and they are null until onCreate has bound them.
        if (view === cancelText) {
            delayDismiss(100)
        } else if (view === confirmText) {
            // The callback runs before the dismissal is scheduled, so it still sees the popup
            // open.
            if (callback != null) callback!!.onConfirm()
            delayDismiss(100)
        } else if (view === titleText) {
            // When the helper app is installed, a wait dialog shows and liveState is set to 1.
            // Otherwise the install prompt appears.
            if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.jy.shahe.helper")) {
                showWait("正在开启直播")
                comModel!!.liveState.postValue(1)
            } else {
                showInstallPluginTip()
            }
        }
        else if (view === leftTitleIcon) {
            handleHiddenClick(1)
        } else if (view === rightTitleIcon) {
            handleHiddenClick(2)
        } else if (view === bottomText) {
            // This branch keeps its own copy of the shared history update.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
            clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
            if (clickTimes[0] >= SystemClock.uptimeMillis() - intervalMs) {
                // The history is reset here, unlike in the other hidden actions, so the input
                // dialog needs ten fresh taps and won't reopen on the eleventh.
                clickTimes = LongArray(maxClicks)
                val input = InputDialog(context)
                input.message.setText("???")
                input.listener = DebugCommandListener(this)
                input.show()
            }
        } else if (view === bottomLeftIcon) {
            exportLog("LOGCAT")
        } else if (view === bottomRightIcon) {
            exportLog("SUPER")
        } else if (view === gameTabText) {
            // Uninstall is offered when the helper package is present; otherwise the install
            // prompt is shown.
            if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.jy.shahe.helper")) {
                val popupInfo = PopupInfo()
                popupInfo.hasShadowBg = false
                val uninstallPop = MessageDialog(context, "提示",
                    "是否卸载直播插件", "卸载", "取消",
                    SystemCallback(2), null)
                uninstallPop.popupInfo = popupInfo
                uninstallPop.show()
            } else {
                showInstallPluginTip()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The model comes from the activity's ViewModelStore, so values posted here, such as
        // liveState and logWindowVisible, reach other observers in that activity.
        comModel = ViewModelProvider(getActivity() as ViewModelStoreOwner, ComModelFactory())[GameViewModel::class.java]
        exitList = findViewById(R.id.exitGameList)
        adapter = ExitGameAdapter(1, null)
        exitList?.adapter = adapter
        val boxId: String = activity.getString(R.string.boxId)
        // The request is sent after exitList and adapter are assigned, because
        // AdviseResponseListener dereferences both with !!.
        HttpRequest.POST(context,
            BoxParameter.POST_TYPE.BOX_GAME_ADVISE,
            BoxParameter.gameHallAdvise("2"),
            AdviseResponseListener(this))
        // Taps on list items go to MessageDialogClickHandler with this popup.
        adapter!!.setOnItemClickListener(MessageDialogClickHandler(this))
        cancelText = findViewById(R.id.tvCancel)
        confirmText = findViewById(R.id.tvConfirm)
        gameTabText = findViewById(R.id.tvGame)
        leftTitleIcon = findViewById(R.id.iv_title_left)
        rightTitleIcon = findViewById(R.id.iv_title_right)
        titleText = findViewById(R.id.tv_title_text)
        bottomText = findViewById(R.id.tv_bottom_text)
        bottomLeftIcon = findViewById(R.id.iv_bottom_left)
        bottomRightIcon = findViewById(R.id.iv_bottom_right)
        // Registers all nine bound views, so taps on them reach onClick.
        setOnClickListener(cancelText, confirmText, titleText,
            leftTitleIcon, rightTitleIcon,
            bottomText, bottomLeftIcon, bottomRightIcon, gameTabText)
    }
}
