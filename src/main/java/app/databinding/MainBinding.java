/*
 * Holds the views of the activity_main layout as fields, so callers reach them without searching
 * the tree; DataBinderMapperImpl builds it for that layout id. Every field is final and set once
 * in the constructor, so a view added or replaced later is not seen through this binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jy.b_100725_x.R;

/**
 * Binding of layout/activity_main.xml (generated code in a data-binding build).
 */
public final class MainBinding extends ViewDataBinding {

    public final DrawerLayout drawerLayout;
    public final View gameView;
    public final ViewPager viewPager;
    public final View errorView;
    public final View topPanel;
    public final View hidePanel;
    public final View topContent;
    public final View bottomView;
    public final View arrowView;
    public final View floatBallView;
    public final View floatButton;
    public final View menuLayout;
    public final RecyclerView floatList;
    public final View loadingLayout;
    public final View loadingView;
    public final TextView versionText;

    /**
     * Each lookup searches the tree under root; an id absent from the layout leaves its field
     * null, and a view whose class does not match the field's type fails with a ClassCastException
     * on that line.
     */
    public MainBinding(View root) {
        super(root);
        drawerLayout = root.findViewById(R.id.drawerLayout);
        gameView = root.findViewById(R.id.gameView);
        viewPager = root.findViewById(R.id.viewPager);
        errorView = root.findViewById(R.id.errorView);
        topPanel = root.findViewById(R.id.topPanel);
        hidePanel = root.findViewById(R.id.hidePanel);
        topContent = root.findViewById(R.id.topContent);
        bottomView = root.findViewById(R.id.bottomView);
        arrowView = root.findViewById(R.id.arrowView);
        floatBallView = root.findViewById(R.id.floatBallView);
        floatButton = root.findViewById(R.id.floatButton);
        menuLayout = root.findViewById(R.id.menuLayout);
        floatList = root.findViewById(R.id.floatList);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        loadingView = root.findViewById(R.id.loadingView);
        versionText = root.findViewById(R.id.versionText);
    }
}
