/*
 * Response model for the wallet balance, split into total, available, deposit and frozen amounts,
 * all strings.
 */
package cn.calvavo.bean;

/**
 * 钱包 - 余额信息
 */

public class BalanceInfo extends JsonVo {

    public Results results;

    public class Results {

        //总金额
        public String allmoney;

        //可用余额
        public String user_money;

        //保证金
        public String deposit_money;

        //冻结金额
        public String frozen_money;
    }
}
