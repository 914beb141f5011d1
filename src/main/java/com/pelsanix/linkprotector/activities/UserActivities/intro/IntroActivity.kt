/*
 * Runs a four-page onboarding pager whose toolbar color, back arrow and skip/next controls follow
 * the selected page. The arrows and the hardware back key move the pager by one from its current
 * item, and a page-change listener restyles the screen and rebinds the next button after each
 * selection.
 */
package com.pelsanix.linkprotector.activities.UserActivities.intro

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.cuberto.liquid_swipe.LiquidPager
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.models.adapter.SampleAdapter
import com.pelsanix.linkprotector.models.local.easyDialog.EasyDialog
import core.app.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_intro.*
import unnamed.ClickListener

class IntroActivity : BaseActivity()
{
    override fun onBackPressed()
    {
        // On the first page, back asks for confirmation, and only the yes button finishes the
        // activity; on later pages it reuses the back arrow's handler to step back one page.
        if(vp_intro.currentItem == 0)
        {
            val dialog = EasyDialog(this)
            dialog.showTvalDialog(resources.getString(R.string.are_you_sure), resources.getString(R.string.do_you_want_to_cancel_registration)).also {
                it.btnYes.setOnClickListener { finish() }
                it.btnNo.setOnClickListener { _ -> it.dialog.cancel() }
                it.dialog.show()
            }
        }
        else iv_back.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        setToolbarColor(R.color.colorAccent)
        // The adapter holds four fragments, which matches the positions 0 to 3 handled in the
        // listener below.
        vp_intro.adapter = SampleAdapter(supportFragmentManager)
        tv_skip.setOnClickListener(ClickListener(0, this))
        iv_back.setOnClickListener { vp_intro.setCurrentItem(vp_intro.currentItem-1) }
        iv_next.setOnClickListener {
            vp_intro.setCurrentItem(vp_intro.currentItem + 1)
        }

        // This is the same view as vp_intro, looked up by id; only onPageSelected does any work.
        findViewById<LiquidPager>(R.id.vp_intro)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener
            {
                override fun onPageScrollStateChanged(state: Int)
                {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
                {

                }

                override fun onPageSelected(position: Int)
                {
                    when(position)
                    {
                        0 -> setToolbarColor(R.color.colorAccent)
                        1 -> setToolbarColor(R.color.healthy_light)
                        2 -> setToolbarColor(android.R.color.holo_blue_light)
                        3 -> setToolbarColor(android.R.color.holo_orange_light)
                    }
                    if(position == 0) iv_back.visibility = View.GONE
                    else iv_back.visibility = View.VISIBLE
                    // On the last page "next" behaves like "skip"
                    if(position == 3 && vp_intro.currentItem == 3)
                    {
                        iv_next.visibility = View.VISIBLE
                        tv_skip.visibility = View.GONE
                        // This runs only when page 3 is both the selected position and the pager's
                        // current item; skip is hidden, so next becomes the only way out and hands
                        // off to skip's handler.
                        findViewById<ImageView>(R.id.iv_next).setOnClickListener{
                            tv_skip.callOnClick()
                        }
                    }
                    else
                    {
                        tv_skip.visibility = View.VISIBLE
                        // Rebinding restores plain advancing after leaving page 3, since the
                        // last-page branch replaced this listener.
                        iv_next.setOnClickListener{
                            vp_intro.setCurrentItem(vp_intro.currentItem+1)
                        }
                    }
                }

            })
    }
}
