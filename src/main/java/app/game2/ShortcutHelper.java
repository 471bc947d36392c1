/*
 * Adds a game's home-screen shortcut by rebuilding the whole dynamic shortcut list and writing it
 * back in one setDynamicShortcuts call. Existing shortcuts are recreated from their labels,
 * intents and icon files under the app's files/icon directory. The oldest are then dropped to make
 * room, and the new game shortcut goes last. Returns false below Android 7.1, where nothing
 * changes.
 */
package app.game2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.raltelin.shahe.model.Game;
import com.raltelin.shahe.ui.game.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 桌面快捷图标添加帮助类
 */
public final class ShortcutHelper {

    public static final boolean addGameShortcut(Context context, Game game, String icon) {
        boolean added = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Bitmap iconBitmap = BitmapFactory.decodeFile(icon);
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
            List<ShortcutInfo> newDynamicShortcuts = new ArrayList<>();
            // Existing shortcuts are rebuilt, not reused. Any shortcut without an icon file at
            // files/icon/<id> or without an intent is skipped, and so is the game's own, which the
            // new one replaces.
            if (dynamicShortcuts.size() > 0) {
                for (ShortcutInfo info : dynamicShortcuts) {
                    if (info.getId().equals(game.getGameId())) continue;
                    Bitmap oldIcon = BitmapFactory
                        .decodeFile(
                            context.getFilesDir()
                                .toString() + File.separator +
                                    "icon" + File.separator +
                                    info.getId()
                        );
                    if (oldIcon == null) continue;
                    Intent intent = info.getIntent();
                    ShortcutInfo shortcutInfo = null;
                    if (intent != null) {
                        shortcutInfo = new ShortcutInfo.Builder(context, info.getId())
                            .setShortLabel(String.valueOf(info.getShortLabel()))
                            .setLongLabel(String.valueOf(info.getLongLabel()))
                            .setIcon(Icon.createWithBitmap(oldIcon))
                            .setIntent(intent)
                            .build();
                    }
                    if (shortcutInfo == null) continue;
                    newDynamicShortcuts.add(shortcutInfo);
                }
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // The shortcut id is the same game id, so adding a game again replaces its earlier
            // shortcut, and the id also travels as an intent extra.
            intent.putExtra("gameId", game.getGameId());
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, game.getGameId())
                .setShortLabel(game.getGameName())
                .setLongLabel(game.getGameName())
                .setIcon(Icon.createWithBitmap(iconBitmap))
                .setIntent(intent)
                .build();
            // Kept shortcuts give way from the front of the list, so the set stays within the
            // system's per-activity limit.
            while (newDynamicShortcuts.size() >= shortcutManager.getMaxShortcutCountPerActivity()) {
                newDynamicShortcuts.remove(0);
            }
            // For example, with a limit of 5 and 5 kept entries, one is dropped above, so adding
            // this one brings the list back to 5.
            newDynamicShortcuts.add(shortcutInfo);
            shortcutManager.setDynamicShortcuts(newDynamicShortcuts);
            added = true;
        }
        return added;
    }

}
