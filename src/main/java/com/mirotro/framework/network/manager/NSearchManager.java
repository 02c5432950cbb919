/*
 * Builds the paged search request for a keyword and hands the response to NSearch.constructBooks,
 * which reads the result.matches array. Errors from the request or from parsing reach the caller
 * as HttpException.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpClient;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.model.NSearch;

import java.util.List;

public class NSearchManager extends NBaseManager{

	public NSearchManager() {
		super();
	}

	/**
	 * The keyword is URL encoded; each page holds up to 10 books.
	 */
	public List<DBook> getSearch(String keyword,int page) throws HttpException {
		// The page value is passed through unchanged, so its numbering follows what the server
		// expects.
		List<DBook> books = NSearch.constructBooks(get("http://api.shupeng.com/search?q=" + HttpClient.encode(keyword)
				+ "&&psize=10&p=" + page, true));
		return books;
	}
	
}
