/*
 * Builds a centered confirmation dialog from the dialog_confirm layout, with a title, a content
 * text and cancel and confirm buttons. The self-referencing type parameter B lets the inherited
 * builder setters return the subclass type, so calls can be chained.
 */
package app.game.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jy.b_100725_x.R;

import base.BaseDialog;

/**
 * 确认对话框
 */
public class BaseConfirmDialog<B extends BaseConfirmDialog<?>> extends BaseDialog.DialogBuilder<B> {

    /** 根布局 */
    public final ViewGroup containerView;
    /** 标题 */
    public final TextView titleView;
    /** 取消 */
    public final TextView cancelView;
    /** 内容 */
    public final TextView contentView;
    /** 确定 */
    public final TextView confirmView;

    /**
     * setContentView must run before the findViewById calls, because each lookup needs the
     * inflated dialog_confirm layout. The fields are final, so they are bound once here.
     */
    public BaseConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        setAnimStyle(R.style.IOSAnimStyle);
        setGravity(Gravity.CENTER);
        this.containerView = (ViewGroup) findViewById(R.id.ll_container);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.cancelView = (TextView) findViewById(R.id.tv_cancel);
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.confirmView = (TextView) findViewById(R.id.tv_confirm);
        // Cancel, confirm and title are all passed to the builder's click handling; the content
        // view is not passed, so it gets no click listener here.
        setOnClickListener(new View[]{this.cancelView, this.confirmView, this.titleView});
    }

}
