package com.torvenia.ourjiangsu.sort;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

/**
 * 	频道类的Dao接口
 *
 */
public interface ChannelDaoInface {

	/**
	 * 向数据库中插入Channel数据
	 * @return 成功/失败
	 */
	public boolean addCache(ChannelItem channel);

	/**
	 * 更改Channel的数据
	 * @param values 要更新的数据
	 * @param whereClause 要更新的条件
	 * @param whereArgs 要更新的条件的数据
	 * @return 更新成功/失败
	 */
	public boolean updateCache(ContentValues values, String whereClause,
			String[] whereArgs);

	/**
	 * 删除Channel的数据
	 * @param whereClause 删除的条件
	 * @param whereArgs 删除的条件的数据
	 * @return 删除成功/失败
	 */
	public boolean deleteCache(String whereClause, String[] whereArgs);

	/**
	 * 清除所有的Channel的数据
	 */
	public void clearFeedTable();


	/**
	 * 	获取符合条件的Channel数据
	 * @param whereClause 条件
	 * @param whereArgs 附加数据
	 */
	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs);

	/**
	 * Returns one column-name-to-value map for rows matching whereClause. whereArgs fill its ?
	 * placeholders.
	 */
	public Map<String, String> viewCache(String whereClause, String[] whereArgs);


}
