/*
 * Adapts a list to a single item layout on top of MultiItemTypeAdapter. Construction registers one
 * delegate that matches every item, so all rows use mLayoutId. Binding is forwarded to the
 * subclass's convert.
 */
package com.android.gift.widget.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater

import delegate.ItemViewDelegate

import com.android.gift.widget.recyclerview.ViewHolder

/**
 * @description 抽象的公用Adapter，用来支持多布局
 */
abstract class CommonAdapter<T>(context: Context?, protected var mLayoutId: Int, datas: List<T>) : MultiItemTypeAdapter<T>(context, datas) {
    protected var mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(context)
        addItemViewDelegate(object : ItemViewDelegate<T> {
            // Read on each call, so reassigning mLayoutId affects layouts requested afterwards.
            override fun getLayoutId(): Int {
                return mLayoutId
            }

            public override fun isForViewType(item: T, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder, item: T, position: Int) {
                this@CommonAdapter.convert(holder, item, position)
            }
        })
    }

    /**
     * Subclasses fill holder from item at position here; it is the delegate's only binding step.
     */
    protected abstract fun convert(holder: ViewHolder, item: T, position: Int)
}
