/*
 * Looks up every view of the game layout by id once, in the constructor, and keeps each in a final
 * field. Code such as LoadingTask then reaches them directly as binding.loadingLayout or
 * binding.messageText without searching the tree again.
 */
package app.game.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jy.b_100725_x.R;

/**
 * Binding of layout/game_layout.xml (generated code in a data-binding build).
 */
public final class GameBinding extends ViewDataBinding {

    public final LinearLayout webContainer;
    public final View loadingLayout;
    public final ImageView launchImage;
    public final ProgressBar progressBar;
    public final TextView messageText;
    public final TextView processText;
    public final View speedView;
    public final TextView totalText;
    public final TextView speedText;
    public final View errorView;
    public final View reloadButton;

    /**
     * root must be the inflated game layout: findViewById gives null for an id it cannot find, and
     * that null would only surface later as a NullPointerException at first use.
     */
    public GameBinding(View root) {
        super(root);
        webContainer = root.findViewById(R.id.webContainer);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        launchImage = root.findViewById(R.id.launchImage);
        progressBar = root.findViewById(R.id.progressBar);
        messageText = root.findViewById(R.id.messageText);
        processText = root.findViewById(R.id.processText);
        speedView = root.findViewById(R.id.speedView);
        totalText = root.findViewById(R.id.totalText);
        speedText = root.findViewById(R.id.speedText);
        errorView = root.findViewById(R.id.errorView);
        reloadButton = root.findViewById(R.id.reloadButton);
    }
}
