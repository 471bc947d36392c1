/*
 * Handles a successful game-advise response for ExitGamePop by revealing its game list with an
 * entering animation and passing the returned games to the popup and its adapter.
 */
package app.game.dialog

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import com.raltelin.shahe.base.nets.BoxBeanResponseListener
import com.raltelin.shahe.base.nets.BoxParameter
import com.raltelin.shahe.model.BoxHallAdvise
import com.raltelin.shahe.model.Game
import com.jy.b_100725_x.R

internal class AdviseResponseListener(private val owner: ExitGamePop) :
    BoxBeanResponseListener<BoxHallAdvise>() {
    override fun onSuccess(
        context: Context,
        postType: BoxParameter.POST_TYPE,
        data: BoxHallAdvise
    ) {
        // exitList and adapter are dereferenced with !!, so they must already be assigned by
        // ExitGamePop.onCreate.
        owner.exitList!!.visibility = View.VISIBLE
        owner.exitList!!.animation =
            AnimationUtils.loadAnimation(owner.context, R.anim.window_ios_in)
        owner.gameList = data.data as ArrayList<Game>
        owner.adapter!!.setList(owner.gameList)
    }
}
