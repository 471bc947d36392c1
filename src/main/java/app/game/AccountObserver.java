package app.game;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Waits for the unzip step of GameView.checkAndLoad, then stops its progress ticker and loads the
 * game page, whether the unzip succeeded or not.
 */
public final class AccountObserver implements Observer<Object> {
    public final Disposable ticker;
    public final String url;
    public final GameView view;

    public AccountObserver(Disposable ticker, String url, GameView view) {
        this.ticker = ticker;
        this.url = url;
        this.view = view;
    }

    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(Object result) {
        ticker.dispose();
        new WebTask(0, view, url).run();
    }

    @Override
    public final void onError(Throwable e) {
        onNext(e);
    }

    @Override
    public final void onComplete() {
    }
}
