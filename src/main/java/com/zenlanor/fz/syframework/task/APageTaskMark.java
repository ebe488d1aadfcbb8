/*
 * Adds to the task mark one PageInfo, created with the mark and kept for its whole life, that
 * holds the page number and size the next request asks for.
 */
package com.zenlanor.fz.syframework.task;

/**
 * The mark of a task that loads a list page by page. Its PageInfo says which page the next run
 * asks for: pages count from 0, and a successful run moves on to the next page.
 */
public abstract class APageTaskMark extends ATaskMark {

	private final PageInfo pageInfo = new PageInfo();

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public static class PageInfo {

		public static final int DEFAULT_PAGE_SIZE = 20;

		/**
		 * Nothing checks the setters, and reinitTaskMark leaves these values as they are.
		 */
		private int pageNum = 0;

		private int pageSize = DEFAULT_PAGE_SIZE;

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}
}
