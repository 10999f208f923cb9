/*
 * Response model listing withdrawal account types, each an id with its display name.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 钱包 - 提现账户类型
 */

public class CardTypeInfo extends JsonVo {

    public List<Results> results;

    public class Results {

        public String id;

        public String name;
    }
}
