/*
 * Acts as both a popup cancel listener and a list item click listener for MainActivity, with kind
 * choosing what each event does: kind 0 changes only the cancel behaviour, and kind 1 changes only
 * the click behaviour.
 */
package app.game.listeners

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.interfaces.OnCancelListener
import com.raltelin.shahe.base.nets.BoxParameter
import com.raltelin.shahe.model.Game
import com.raltelin.shahe.tool.baseokhttp.HttpRequest
import com.raltelin.shahe.ui.game.MainActivity

class MainActivityListener(val activity: MainActivity, val kind: Int) :
    OnCancelListener, OnItemClickListener {
    override fun onCancel() {
        // Kind 0 requests the JS file version again; any other kind reloads the game whose id
        // comes from the activity's intent.
        when(kind){
            0->{
                HttpRequest.POST(
                    activity,
                    BoxParameter.POST_TYPE.BOX_JS_FILE,
                    BoxParameter.version(),
                    JsVersionResponseListener(activity)
                )
            }
            else->{
                activity.loadGameById(MainActivity.getGameIdFromIntent(activity.intent, false))
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Items are cast to Game, so the adapter must hold Game objects.
        val list = adapter.data
        when(kind){
            1-> {
                activity.comModel.openGame(list[position] as Game)
                activity.activePopup?.dismiss()
            }
            else->{
                val game = list[position] as Game
                val currentGame = activity.comModel.selectedGame.value
                // A null current selection compares as different, so the click selects; clicking
                // the already selected game does nothing.
                if(currentGame?.gameId != game.gameId){
                    activity.selectGame(game)
                }
            }
        }
    }
}
