/*
 * Declares an empty class with no members, usable only as a type.
 */
package com.ld.technology.chain.manager

class BusRefreshUpdate
