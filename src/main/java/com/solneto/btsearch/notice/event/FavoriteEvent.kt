/*
 * Empty marker class with no fields or behaviour of its own.
 */
package com.solneto.btsearch.notice.event

class FavoriteEvent
