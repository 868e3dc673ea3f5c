/*
 * Holds one account transaction row; every field starts at zero or empty.
 */
package com.ld.technology.chain.adapter

class AccountDetailBean{
    var transactionType=0 //1收入2支出
    var id=""
    var amount=""
    var currentBalance=""
    var transactionTypeText=""
    var transactionTime=""
}
