/*
 * Shows one prebuilt GameView per pager page, and tears a page's WebView down only once that view
 * has left webViews. instantiateItem hands back the view itself as the page key, and
 * isViewFromObject matches that key by identity. getItemPosition reports POSITION_NONE for views
 * no longer in webViews, so after a data-set change the pager calls destroyItem on them. Pages are
 * counted from gameList but fetched from webViews by position, so the two lists must stay aligned
 * by index.
 */
package app.game.listeners;

import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.game.GameView;
import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.model.Role;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class GamePagerAdapter extends PagerAdapter {
   public final List<? extends Game> gameList;
   public final List<GameView> webViews;

   public GamePagerAdapter(ArrayList<? extends Game> gameList, ArrayList<GameView> webViews) {
      Intrinsics.checkNotNullParameter(gameList, "gameList");
      Intrinsics.checkNotNullParameter(webViews, "webViews");
      this.gameList = gameList;
      this.webViews = webViews;
   }

   @Override
   public final void destroyItem(ViewGroup container, int position, Object object) {
      Intrinsics.checkNotNullParameter(container, "container");
      Intrinsics.checkNotNullParameter(object, "object");
      GameView gameView = (GameView)object;
      // A page of a game still open is only off screen: it stays in the container, as it is.
      if (this.webViews.contains(gameView)) {
         return;
      }
      // Teardown runs in this order: the role's play-time entry is dropped (a view with no role
      // removes the null key), loading is cancelled, and the WebView is blanked, stopped, stripped
      // of JavaScript and history, and destroyed. Then its container is emptied and its cache
      // evicted, and only after all that does the view leave the pager.
      gameView.syncGameId();
      Role role = gameView.role;
      String roleId;
      if (role != null) {
         roleId = role.getRoleId();
      } else {
         roleId = null;
      }

      Map map = gameView.comModel.rolePlaySeconds;
      map.remove(roleId);
      gameView.getLoadingDisposable().dispose();
      gameView.getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      gameView.getWebView().stopLoading();
      gameView.getWebView().getSettings().setJavaScriptEnabled(false);
      gameView.getWebView().clearHistory();
      gameView.getWebView().clearView();
      gameView.getWebView().removeAllViewsInLayout();
      gameView.getWebView().removeAllViews();
      gameView.getWebView().destroy();
      gameView.binding.webContainer.removeAllViews();
      LruCache cache = gameView.mLruCache;
      // An unset mLruCache throws here, so the view is then never removed from the container.
      if (cache == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLruCache");
         throw null;
      }

      cache.evictAll();
      container.removeView(gameView);
   }

   @Override
   public final int getCount() {
      // Every position below this count must also be valid in webViews, or instantiateItem throws
      // IndexOutOfBoundsException.
      return this.gameList.size();
   }

   @Override
   public final Object instantiateItem(ViewGroup container, int position) {
      Intrinsics.checkNotNullParameter(container, "container");
      List<GameView> views = this.webViews;
      // A view can have only one parent: a page kept in the container while off screen is not
      // added again.
      GameView gameView = views.get(position);
      if (gameView.getParent() != container) {
         container.addView(gameView);
      }
      return gameView;
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(object, "object");
      return view == object;
   }

   @Override
   public final int getItemPosition(Object object) {
      Intrinsics.checkNotNullParameter(object, "object");
      List<GameView> views = this.webViews;
      int position;
      // Views still listed keep their index there, so a reordered webViews moves pages instead of
      // recreating them.
      if (views.contains(object)) {
         position = views.indexOf(object);
      } else {
         position = POSITION_NONE;
      }

      return position;
   }
}
