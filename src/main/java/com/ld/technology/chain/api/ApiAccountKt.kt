package com.ld.technology.chain.api

/**
 * Must be assigned before first read, else UninitializedPropertyAccessException is thrown.
 */
lateinit var apiAccount:ApiAccount
