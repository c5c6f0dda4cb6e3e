/*
 * Base for list adapters whose data list is replaced wholesale through setData.
 */
package com.galvoza.system.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbsBaseAdapter<T> extends BaseAdapter
{

	@Override
	public T getItem(int position)
	{
		return null;
	}

	public abstract void setData(List<T> entity);

}
