/*
 * Binds the per-state order counters of a JSON response to string fields.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class OrderNum extends BaseModel {

    /**
     * state_new : 0
     * state_send : 0
     * state_noeval : 0
     * state_noeval1 : 0
     * state_nosend : 0
     * state_finish : 0
     * goods_worry :
     */

    @JSONField(name = "state_new")
    public String stateNew;
    @JSONField(name = "state_send")
    public String stateSend;
    /**
     * Only five of the keys listed above have fields; state_noeval1 and goods_worry are not bound
     * here.
     */
    @JSONField(name = "state_noeval")
    public String stateNoeval;
    @JSONField(name = "state_nosend")
    public String stateNosend;
    @JSONField(name = "state_finish")
    public String stateFinish;
}
