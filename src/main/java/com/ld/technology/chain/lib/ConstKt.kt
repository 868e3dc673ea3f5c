/*
 * Declares DELAY_TIME, a shared top-level Long constant of 1000.
 */
@file:JvmName("ConstKt")

package com.ld.technology.chain.lib

const val DELAY_TIME = 1000L
