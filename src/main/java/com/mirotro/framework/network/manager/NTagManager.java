/*
 * Builds the paged request for the books under one tag and parses the response with
 * NBook.constructBooks, which reads result.booklist. Request and parse errors surface as
 * HttpException.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpClient;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.model.NBook;

import java.util.List;

public class NTagManager extends NBaseManager{

	public NTagManager() {
		super();
	}

	/**
	 * The tag name is URL encoded; each page holds up to 10 books.
	 */
	public List<DBook> getBooks(String tagname,int page) throws HttpException {
		// The page value goes into the query as given, with no check or offset.
		List<DBook> books = NBook.constructBooks(get("http://api.shupeng.com/tag?tagname=" + HttpClient.encode(tagname)
				+ "&&psize=10&p=" + page, true));
		return books;
	}
	
}
