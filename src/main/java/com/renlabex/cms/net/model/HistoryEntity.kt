/*
 * Holds a book's id, name and position index, all as strings.
 */
package com.renlabex.cms.net.model

class HistoryEntity(var bookId: String, var bookName: String, var index: String)
