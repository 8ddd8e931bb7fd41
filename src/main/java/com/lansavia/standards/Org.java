/*
 * Exposes one shared length constant; there is no state or logic.
 */
package com.lansavia.standards;

/*
 * 统一社会信用代码：18位
 */
public class Org {
	
	public static final int TYXYDM_LEN = 18;
}
