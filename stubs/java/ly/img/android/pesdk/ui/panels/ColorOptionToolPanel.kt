/* Stand-in for the editor SDK core (not served by any registry): the base of the colour panels. */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * A strip of [colorList] with the item of the current [color] selected; a click sets [color].
 * The pipette picks from the photo, which needs the editor's renderer: here it picks nothing.
 */
abstract class ColorOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
    DataSourceListAdapter.OnItemClickListener<ColorItem> {

    abstract val colorList: ArrayList<ColorItem>
    abstract var color: Int
    private val adapter = DataSourceListAdapter()

    override fun getLayoutResource() = R.layout.imgly_panel_tool_color

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        adapter.setData(colorList)
        adapter.setSelection(colorList.firstOrNull { it !is ColorPipetteItem && it.data.color == color })
        adapter.setOnItemClickListener(this)
        panelView.requireViewById<HorizontalListView>(R.id.optionList).setAdapter(adapter)
    }

    override fun onItemClick(entity: ColorItem) {
        if (entity is ColorPipetteItem) return
        color = entity.data.color
        adapter.setSelection(entity)
    }

    override fun createShowAnimator(panelView: View): Animator = ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f).setDuration(300)

    override fun createExitAnimator(panelView: View): Animator = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f).setDuration(300)
}
