package app.game;

import com.raltelin.shahe.model.GameLoading;

/**
 * A GameView step picked by kind: 0 asks for the next payment-result query, 1 ends the loading
 * progress once the page reported itself (isSimulator), 2 hands the logged-in user to the page,
 * 3 marks the page as loaded (loadingComplete).
 */
public final class ViewTask implements Runnable {
    public final GameView view;
    public final int kind;

    public ViewTask(GameView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                view.getMainHandler().sendEmptyMessage(80002);
                return;
            case 1:
                view.progressLiveData.setValue(GameLoading.loadComplete());
                view.refreshPage();
                return;
            case 2:
                // The game account chosen for this game goes to the page; without one the menu
                // opens so that the user picks it.
                if (view.account != null) {
                    view.onAccountLogin(view.account);
                } else {
                    view.refreshPage();
                    view.comModel.drawerOpen.postValue(true);
                }
                return;
            default:
                view.loadingState.setValue(true);
        }
    }
}
