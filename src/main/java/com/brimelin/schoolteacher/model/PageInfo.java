/*
 * Current page and total page count, fixed at construction.
 */
package com.brimelin.schoolteacher.model;

/**
 * 分页：当前页和总页数，总页数为 0 时还不知道有多少页
 */
public class PageInfo {

	private int page;
	private int totalPage;

	public PageInfo(int page, int totalPage) {
		this.page = page;
		this.totalPage = totalPage;
	}

	/**
	 * Page 3 of 3 or page 4 of 3 counts as full; with totalPage 0 no page is ever full.
	 */
	public boolean isFull() {
		return totalPage > 0 && page >= totalPage;
	}
}
