/*
 * Ignores the requested class and returns a new GameViewModel each time, cast to the requested
 * type.
 */
package com.raltelin.shahe.model;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.game.listeners.GameViewModel;

public class ComModelFactory implements ViewModelProvider.Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new GameViewModel();
    }
}
