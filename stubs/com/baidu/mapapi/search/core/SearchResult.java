// Stand-in for the Baidu search SDK's SearchResult: the outcome of a stand-in place search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		/**
		 * Only four of the SDK's many error codes exist in this stub.
		 */
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
