/*
 * Reacts to the agreement request result. On success it checks a cached flag for the agreement's
 * version. If the flag is set, it goes straight to MainActivity.initOpenInstall; otherwise it
 * shows an HTML consent text with agree and decline buttons in a MessageDialog2 and hands the
 * choice to ProtocolAgreementCallback. On failure it shows a MessageDialog whose two buttons go to
 * SystemCallback(4) and MainActivityCallbacks.
 */
package app.game.listeners

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.view.View
import app.game.SystemCallback
import app.game.dialog.MessageDialog
import app.game.dialog.MessageDialog2
import app.game.dialog.NullImageGetter
import app.game.dialog.UrlClickSpan
import app.game2.CacheStore
import com.raltelin.shahe.base.nets.BoxBeanResponseListener
import com.raltelin.shahe.base.nets.BoxParameter
import com.raltelin.shahe.model.GameAgreement
import com.raltelin.shahe.tool.baseokhttp.util.Parameter
import com.raltelin.shahe.ui.game.MainActivity
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo

class AgreementListener(val activity: MainActivity) : BoxBeanResponseListener<GameAgreement>(){
    override fun onSuccess(context: Context, postType: BoxParameter.POST_TYPE, data: GameAgreement) {
        val agreement=data
        // The key joins the prefix with the version, so version 3 reads "Protocol3" and a new
        // version asks again; a missing entry defaults to false, and a stored non-Boolean value
        // makes the cast throw.
        val agreed=CacheStore.getCache("Protocol"+agreement.version,false) as Boolean
        if(agreed){
            MainActivity.initOpenInstall(activity)
        }else{
            // The agreement's userURL and privacyURL become the two link targets, which the span
            // loop below rewires.
            val html =
                "<font color='#CCFFFFFF' size='30'><b>欢迎进入游戏</b></font><br/><font color='#CCFFFFFF' size='12'>请仔细阅读用户协议，隐私协议<br/></font><font color='#CCFFFFFF' size='12'><b>详细内容可见</b></font><a href='"+agreement.userURL+
                        "'>《用户协议》</a><font color='#CCFFFFFF' size='12'><b>及</b></font><a href='"+agreement.privacyURL+"'>《用户隐私政策》</a></b><font color='#CCFFFFFF' size='12'><b>。</b></font>"
            val messageDialog = MessageDialog2(activity)
            messageDialog.canceledOnTouchOutside = false
            // The no-outside-cancel rule also goes to the underlying dialog, but only when that
            // dialog already exists and is cancelable.
            if (messageDialog.isCreated() && messageDialog.cancelable) {
                messageDialog.dialog.setCanceledOnTouchOutside(false)
            }
            messageDialog.titleView.text = "温馨提示"
            // NullImageGetter receives any image tags, and the null tag handler leaves unknown
            // tags to the parser.
            val message = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, NullImageGetter(), null)
            // Route link clicks in the agreement text through the dialog
            val builder = SpannableStringBuilder(message)
            // Each URLSpan gets a UrlClickSpan over the same start, end and flags, and the
            // original span is taken out of the text and handed to it.
            val spans = builder.getSpans(0, message.length, URLSpan::class.java)
            for (span in spans) {
                // Start, end and flags are read before the span is removed, because a removed span
                // reports -1 for its positions.
                val spanStart = builder.getSpanStart(span)
                val spanEnd = builder.getSpanEnd(span)
                val spanFlags = builder.getSpanFlags(span)
                builder.setSpan(UrlClickSpan(messageDialog, span), spanStart, spanEnd, spanFlags)
                builder.removeSpan(span)
            }
            messageDialog.messageView.text = builder
            messageDialog.confirmView.text = "同意"
            messageDialog.cancelView.text = "不同意"
            messageDialog.divider.visibility = if ("" == "不同意") View.GONE else View.VISIBLE
            messageDialog.listener = ProtocolAgreementCallback( activity,agreement)
            messageDialog.show()

        }

    }

    override fun onFail(
        context: Context,
        postType: BoxParameter.POST_TYPE,
        response: String,
        parameters: Parameter?,
        error: java.lang.Exception
    ) {
        // The base handling runs first, then a retry prompt is shown as a popup without a shadowed
        // background.
        super.onFail(context, postType, response, parameters, error)
        val info = PopupInfo()
        info.hasShadowBg = false
        val dialog: BasePopupView = MessageDialog(
            activity, "提示",  "网络繁忙，请重试",
            "关闭", "重试",
            SystemCallback(4), MainActivityCallbacks(activity)
        )
        dialog.popupInfo = info
        dialog.show()
    }
}
