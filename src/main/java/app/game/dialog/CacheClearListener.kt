/*
 * Handles the events of the cache-clearing popup. A row tap toggles a game's check mark and saves
 * the whole list through CacheStore. Confirm deletes the cache folders of the owner's selected
 * games, then drops every checked game from the stored list, and cancel empties the selection. All
 * state lives in the owning GameCachePop (selectedList, cacheList, adapter), so this listener only
 * works while those exist.
 */
package app.game.dialog

import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import app.game2.CacheStore
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnCancelListener
import com.blankj.utilcode.util.FileUtils
import com.raltelin.shahe.model.Game
import com.jy.b_100725_x.R
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.raltelin.shahe.util.ToastUtil

class CacheClearListener constructor(val owner: GameCachePop) :  OnConfirmListener,OnItemClickListener,
    OnCancelListener, OnItemChildClickListener {
    override fun onConfirm() {
        //缓存的路径
        for (game in owner.selectedList) {
            FileUtils.delete(FileUtils.getFileByPath(game.cacheDir))
        }
        val games = CacheStore.getCachedGames()
        var k = 0
        // k advances only when nothing is removed, because a removal shifts the next game into
        // slot k; with checks [true, true, false], k stays 0 twice, then moves to 1 and the loop
        // ends.
        while (k < games.size) {
            val game = games[k]
            if (game.isCheck) {
                games.remove(game)
            } else {
                k++
            }
        }
        CacheStore.saveGames(games)
        // The popup's list and adapter get the same pruned list that was just saved, so the screen
        // and the store agree.
        owner.cacheList= games
        owner.adapter?.setList(owner.cacheList)
        ToastUtil.showSuccess("清理完成")
        owner.dismiss();
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, clickedView: View, position: Int) {
        val game = adapter.data[position] as Game
        val checkView = clickedView.findViewById<AppCompatCheckBox>(R.id.checkCache)
        // The box is flipped from the model's flag and the flag is then read back from the box, so
        // both hold the same value.
        checkView.isChecked =  !game.isCheck
        game.isCheck = checkView.isChecked

        owner.cacheList?.set(position, game)
        owner.adapter?.setList(owner.cacheList)
        // Every toggle is saved at once, so onConfirm later reads the same check flags from
        // CacheStore.
        CacheStore.saveGames(owner.cacheList!!)

    }

    // A tap on the row's own box counts as a tap on the row.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        onItemClick(adapter, view, position)
    }

    override fun onCancel() {
        owner.selectedList.clear()
    }
}
