/*
 * Shows the cached games in a popup sized to 95 percent of the screen, which a back press or an
 * outside touch can't dismiss. onCreate takes the activity's GameViewModel, binds the views and
 * runs a ViewTask on the background executor with the recycler view and the select-all box.
 * Confirm runs a DispatchRunnable on the same executor. Closing clears the selection, saves the
 * list and sets reopenDrawerEvent.
 */
package app.game.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import adapter.ExitGameAdapter
import app.game2.CacheStore
import com.blankj.utilcode.util.ScreenUtils
import com.raltelin.shahe.base.ui.BaseCenterPop
import com.raltelin.shahe.model.Game
import com.raltelin.shahe.ui.game.MainActivity
import com.jy.b_100725_x.R
import executor.BackgroundExecutor
import action.ClickHandler
import app.tasks.DispatchRunnable
import app.game.listeners.GameViewModel

@SuppressLint("ViewConstructor")
class GameCachePop(activity: MainActivity) : BaseCenterPop(activity),
    ClickHandler {
    @JvmField var adapter: ExitGameAdapter? = null
    /**
     * dismiss resets and saves whatever this list holds.
     */
    @JvmField var cacheList = ArrayList<Game>()
    val selectedList = ArrayList<Game>()
    /**
     * Closing clears every cached game's check flag and saves the list, so the next open starts
     * with nothing selected. Observers of reopenDrawerEvent are then told it closed.
     */
    override fun dismiss() {
        super.dismiss()
        // The save call sits inside the loop, so it runs once per game and not at all when the
        // list is empty.
        for (i in 0 until cacheList.size) {
            cacheList[i].isCheck = false
            (cacheList as? MutableList<Game>)?.set(i, cacheList[i])
            CacheStore.saveGames(cacheList)
        }
        // value is set synchronously, which LiveData allows only on the main thread.
        comModel.reopenDrawerEvent.value = true
    }

    lateinit var cacheConfirm: Button
    lateinit var cacheClose: ImageView
    lateinit var titleTV: TextView
    /**
     * Assigned in onCreate; dismiss reads it, so calling dismiss before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var comModel: GameViewModel
    override fun getImplLayoutId(): Int {
        // Set here whenever the layout id is requested, so the popup ignores back presses and
        // outside touches.
        popupInfo.isDismissOnBackPressed = false
        popupInfo.isDismissOnTouchOutside = false
        return R.layout.dialog_cache_game
    }

    override fun getMaxHeight(): Int {
        // Height is capped at 95 percent of the screen height; for example, 2000 gives 1900.
        return (ScreenUtils.getScreenHeight() * 0.95f).toInt()
    }

    override fun getPopupWidth(): Int {
        // Width is 95 percent of the screen width, truncated toward zero.
        return (ScreenUtils.getScreenWidth() * 0.95f).toInt()
    }

    override fun onClick(v: View?) {
        if (v == cacheClose) {
            dismiss()
        } else if (v == titleTV) {
            // the title is clickable but does nothing
        } else if (v == cacheConfirm) {
            // Confirm work runs off the main thread through DispatchRunnable, with type 1 and this
            // popup.
            BackgroundExecutor.get()
                .execute(DispatchRunnable(1, this))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The cast requires the popup's context to be the activity, and the model is shared
        // through that activity's store.
        comModel =
            ViewModelProvider(context as AppCompatActivity)[GameViewModel::class.java]
        titleTV = findViewById(R.id.cache_title_text)
        cacheClose = findViewById(R.id.ivCancel)
        cacheConfirm = findViewById(R.id.tvConfirm)
        val recyclerView = findViewById<RecyclerView>(R.id.cache_game_recyclerView)
        val selectAll = findViewById<AppCompatCheckBox>(R.id.checkAllCache)
        // The list and select-all setup is handed to ViewTask on the background executor, with 0
        // as its last argument.
        BackgroundExecutor.get()
            .execute(ViewTask(this, recyclerView, selectAll, 0))
    }
}
