/*
 * Pairs each order state code with its display name, and findByCode turns a code from an order
 * record into its constant.
 */
package com.obronia.gjs.response.entity.enums;

/**
 * 委托单状态（委托的 state 字段）。南交所 A–D，上金所为各自的状态码，大小写不同即不同状态。
 */
public enum OrderState {
	/** 南交所：未成交，可撤单 */
	ORDER_STATE_A("A", "未成交"),
	/** 南交所：部分成交，可撤单 */
	ORDER_STATE_B("B", "部分成交"),
	ORDER_STATE_C("C", "全部成交"),
	ORDER_STATE_D("D", "已撤单"),
	/** 上金所：未申报，仍计入未成交 */
	ORDER_STATE_SJS_1("1", "未申报"),
	ORDER_STATE_SJS_2("2", "申报失败"),
	ORDER_STATE_SJS_3("3", "无效单"),
	/** 上金所：已申报，可撤单 */
	ORDER_STATE_SJS_o("o", "已申报"),
	/** 上金所：部分成交，可撤单 */
	ORDER_STATE_SJS_p("p", "部分成交"),
	ORDER_STATE_SJS_c("c", "全部成交"),
	ORDER_STATE_SJS_d("d", "已撤单"),
	ORDER_STATE_SJS_s("s", "系统撤单");

	private String code;
	private String name;

	private OrderState(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return 没有此状态码时为 null
	 */
	public static OrderState findByCode(String code) {
		// A linear scan with exact, case-sensitive matching: "c" finds ORDER_STATE_SJS_c, "C"
		// finds ORDER_STATE_C, and a null code matches nothing, since equals(null) is false.
		for (OrderState state : values()) {
			if (state.code.equals(code)) {
				return state;
			}
		}
		return null;
	}
}
