/*
 * Event payload holding one search keyword string and nothing else.
 */
package com.solneto.btsearch.event

class OnSearchEvent(val keyword: String)
