/*
 * Shows one of two fragments in fragment_container, keyed by the selected bottom-navigation item's
 * id turned into a string tag, and hides rather than removes the other. The current item, tag,
 * fragment and last back-press time live in MainViewModel, so a recreated activity reselects the
 * saved item instead of the push item. Selection flows from initView through the item listener
 * into switchFragment, while back presses go through a dispatcher callback bound to this
 * activity's lifecycle.
 */
package com.dorrefen.live.me8.helper.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.base.BaseBindingActivity
import com.dorrefen.live.me8.helper.databinding.ActivityMainBinding
import com.dorrefen.live.me8.helper.ui.fragment.main.PersonFragment
import com.dorrefen.live.me8.helper.ui.fragment.main.PushFragment
import com.dorrefen.live.me8.helper.utils.ActivityManagerUtil
import com.dorrefen.live.me8.helper.utils.ToastUtil
import com.dorrefen.live.me8.helper.viewmodel.MainViewModel

/**
 * 主页：底部导航切换推流页与个人页，两秒内连按两次返回键退出。
 */
class MainActivity : BaseBindingActivity<ActivityMainBinding>() {

    companion object {
        const val EXIT_INTERVAL = 2000L

        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private val mViewModel: MainViewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        super.initView()
        mBinding.bottomNavigation.setOnItemSelectedListener {
            switchFragment(it.itemId.toString())
            // Saved after switching, so initView can use it as the starting item when the activity
            // is rebuilt.
            mViewModel.mMenuItem = it
            true
        }
        val item = mViewModel.mMenuItem ?: mBinding.bottomNavigation.menu.findItem(R.id.pushFragment)
        // The listener must already be set, because assigning selectedItemId goes through it, and
        // that is what shows the first fragment.
        mBinding.bottomNavigation.selectedItemId = item.itemId
    }

    override fun initListener() {
        super.initListener()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val now = System.currentTimeMillis()
                // Example: with the last press stored at 10000 ms and now at 11500, 1500 < 2000,
                // so all activities are finished. If now were 12500 instead, 2500 is not below
                // 2000, so 12500 is stored and the toast is shown.
                if (now - mViewModel.mBackOldTime < EXIT_INTERVAL) {
                    ActivityManagerUtil.finishAllActivity()
                } else {
                    mViewModel.mBackOldTime = now
                    ToastUtil.show(getString(R.string.press_again_to_exit))
                }
            }
        })
    }

    /** 以菜单项 id 为标签显示对应的 fragment，隐藏当前的。 */
    private fun switchFragment(tag: String) {
        // Reselecting the current item does nothing, so the shown fragment is not hidden and shown
        // again.
        if (tag == mViewModel.mCurFragmentTag) return
        val transaction = supportFragmentManager.beginTransaction()
        mViewModel.mCurFragment?.let { transaction.hide(it) }
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            // Any tag other than the person item's id yields a PushFragment.
            fragment = if (tag == R.id.personFragment.toString()) PersonFragment() else PushFragment()
            // Adding with the tag lets findFragmentByTag reuse this instance later instead of
            // creating a second one.
            transaction.add(R.id.fragment_container, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        // commitNow applies the change before the view model is updated, so the stored tag and
        // fragment match what the manager has committed.
        transaction.commitNow()
        mViewModel.mCurFragmentTag = tag
        mViewModel.mCurFragment = fragment
    }
}
