/*
 * Holds three nullable strings: txt starts as a single space, and isClose and uId start empty.
 */
package com.ym.orchard.page.bookshelf.dao

class JsNoveEntity {
  var txt: String? = " "
  var isClose: String? = ""
  var uId: String? = ""
}
