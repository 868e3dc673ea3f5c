/*
 * Holds the shared ApiBankcard, which must be assigned before its first read.
 */
package com.ld.technology.chain.api

lateinit var apiBankcard: ApiBankcard
