/*
 * Hosts a two-tab pager of download pages by linking a tab layout to a view pager whose adapter
 * serves one cached fragment per tab. Each child fragment is created lazily on first request and
 * then reused, and the tabs take their labels from the adapter's page titles.
 */
package com.solneto.btsearch.ui.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.FragmentDownloadBinding
import com.solneto.btsearch.db.entity.FavoriteInfo
import com.solneto.btsearch.ui.misc.LoadingObserver

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class DownloadFragment : Fragment() {
    lateinit var viewBinding: FragmentDownloadBinding
    val dataSource: DataSource<FavoriteInfo> = dataSourceTypedOf<FavoriteInfo>()
    val showloading: LoadingObserver by lazy { getKoin().get<LoadingObserver>(parameters = {
        parametersOf(context)
    }) }
    val downloadingFragment: DownloadingFragment by lazy {
        DownloadingFragment()
    }
    val downloadedFragment: DownloadedFragment by lazy {
        DownloadedFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        viewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_download, container, false)
        // Using the child fragment manager makes the pages belong to this fragment, and
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state
        // while the other stays started.
        viewBinding.viewpager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                // Position 0 gives the downloading page and 1 the downloaded page; any other
                // position falls back to page 0, though getCount keeps positions to 0 and 1.
                return when(position) {
                    0 -> downloadingFragment
                    1 -> downloadedFragment
                    else -> downloadingFragment
                }
            }
            override fun getPageTitle(position: Int): CharSequence {
                return when(position) {
                    0 -> "正在下载"
                    1 -> "已下载"
                    else -> "正在下载"
                }
            }
            override fun getCount(): Int {
                return 2
            }
        }
        viewBinding.tablayout.setupWithViewPager(viewBinding.viewpager)
        return viewBinding.root
    }
}
