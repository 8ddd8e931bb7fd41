/*
 * Looks up provincial-level divisions in a fixed table by any of seven keys: long, short or
 * abbreviated name, long or short pinyin, or long or short numeric code. A static block indexes
 * every table entry under each key in one HashMap. The getProvince overloads normalize their input
 * and query that map. Both the lookups and getProvinces hand out copies, so callers never reach
 * the shared entries.
 */
package com.lansavia.standards;

import com.lansavia.utils.StringUtil;

import java.util.HashMap;

public class AdministrativeDivisions {
	
	/*
	 * 省级行政区划：名称、简称、拼音及代码
	 * 可按长名称、短名称、简称、拼音（不区分大小写）、长代码或短代码查询
	 */
	
	public static class Province {
		public String long_name;
		public String short_name;
		public String abbreviation_name;
		public String pinyin_long_name;
		public String pinyin_short_name;
		/**
		 * In every table row long_code is short_code times 10000, e.g. 44 and 440000; both are
		 * indexed as decimal strings.
		 */
		public int long_code;
		public int short_code;
		
		public Province() { }
		
		public Province(String long_name, String short_name, String abbreviation_name,
				String pinyin_long_name, String pinyin_short_name, int long_code, int short_code) {
			this.long_name = long_name;
			this.short_name = short_name;
			this.abbreviation_name = abbreviation_name;
			this.pinyin_long_name = pinyin_long_name;
			this.pinyin_short_name = pinyin_short_name;
			this.long_code = long_code;
			this.short_code = short_code;
		}
		
		@Override
		protected Province clone() {
			Province p;
			try {
				// Province does not implement Cloneable, so super.clone() throws and the catch
				// builds a new Province that the field copies below complete. All fields are
				// Strings or ints, so the copy shares nothing mutable with the table.
				p = (Province)super.clone();
			} catch(CloneNotSupportedException e) {
				p = new Province();
			}
			
			p.long_name = long_name;
			p.short_name = short_name;
			p.abbreviation_name = abbreviation_name;
			p.pinyin_long_name = pinyin_long_name;
			p.pinyin_short_name = pinyin_short_name;
			p.long_code = long_code;
			p.short_code = short_code;
			
			return p;
		}
	}
	
	/**
	 * Row order here is the order getProvinces returns.
	 */
	private static final Province[] arr_provinces = new Province[] {
			new Province("北京市", "北京", "京", "Beijing Shi", "BJ", 110000, 11),
			new Province("天津市", "天津", "津", "Tianjin Shi", "TJ", 120000, 12),
			new Province("河北省", "河北", "冀", "Hebei Sheng", "HE", 130000, 13),
			new Province("山西省", "山西", "晋", "Shanxi Sheng", "SX", 140000, 14),
			new Province("内蒙古自治区", "内蒙古", "内", "Nei Mongol Zizhiqu", "NM", 150000, 15),
			new Province("辽宁省", "辽宁", "辽", "Liaoning Sheng", "LN", 210000, 21),
			new Province("吉林省", "吉林", "吉", "Jilin Sheng", "JL", 220000, 22),
			new Province("黑龙江省", "黑龙江", "黑", "Heilongjiang Sheng", "HL", 230000, 23),
			new Province("上海市", "上海", "沪", "Shanghai Shi", "SH", 310000, 31),
			new Province("江苏省", "江苏", "苏", "Jiangsu Sheng", "JS", 320000, 32),
			new Province("浙江省", "浙江", "浙", "Zhejiang Sheng", "ZJ", 330000, 33),
			new Province("安徽省", "安徽", "皖", "Anhui Sheng", "AH", 340000, 34),
			new Province("福建省", "福建", "闽", "Fujian Sheng", "FJ", 350000, 35),
			new Province("江西省", "江西", "赣", "Jiangxi Sheng", "JX", 360000, 36),
			new Province("山东省", "山东", "鲁", "Shandong Sheng", "SD", 370000, 37),
			new Province("河南省", "河南", "豫", "Henan Sheng", "HA", 410000, 41),
			new Province("湖北省", "湖北", "鄂", "Hubei Sheng", "HB", 420000, 42),
			new Province("湖南省", "湖南", "湘", "Hunan Sheng", "HN", 430000, 43),
			new Province("广东省", "广东", "粤", "Guangdong Sheng", "GD", 440000, 44),
			new Province("广西壮族自治区", "广西", "桂", "Guangxi Zhuangzu Zizhiqu", "GX", 450000, 45),
			new Province("海南省", "海南", "琼", "Hainan Sheng", "HI", 460000, 46),
			new Province("重庆市", "重庆", "渝", "Chongqing Shi", "CQ", 500000, 50),
			new Province("四川省", "四川", "川", "Sichuan Sheng", "SC", 510000, 51),
			new Province("贵州省", "贵州", "黔", "Guizhou Sheng", "GZ", 520000, 52),
			new Province("云南省", "云南", "云", "Yunnan Sheng", "YN", 530000, 53),
			new Province("西藏自治区", "西藏", "藏", "Xizang Zizhiqu", "XZ", 540000, 54),
			new Province("陕西省", "陕西", "陕", "Shaanxi Sheng", "SN", 610000, 61),
			new Province("甘肃省", "甘肃", "甘", "Gansu Sheng", "GS", 620000, 62),
			new Province("青海省", "青海", "青", "Qinghai Sheng", "QH", 630000, 63),
			new Province("宁夏回族自治区", "宁夏", "宁", "Ningxia Huizu Zizhiqu", "NX", 640000, 64),
			new Province("新疆维吾尔自治区", "新疆", "新", "Xinjiang Uygur Zizhiqu", "XJ", 650000, 65),
			new Province("台湾省", "台湾", "台", "Taiwan Sheng", "TW", 710000, 71),
			new Province("香港特别行政区", "香港", "港", "Hongkong Tebiexingzhengqu", "HK", 810000, 81),
			new Province("澳门特别行政区", "澳门", "澳", "Macau Tebiexingzhengqu", "MO", 820000, 82),
			};
	
	private static final HashMap<String, Province> map_provinces = new HashMap<>();
	static {
		for(Province p : arr_provinces) {
			map_provinces.put(p.long_name, p);
			map_provinces.put(p.short_name, p);
			map_provinces.put(p.abbreviation_name, p);
			// Long pinyin is stored upper-cased because getProvince upper-cases alphabetic input;
			// the short pinyin and the Chinese keys are stored as written. If two rows shared a
			// key, only the later row would be kept.
			map_provinces.put(p.pinyin_long_name.toUpperCase(), p);
			map_provinces.put(p.pinyin_short_name, p);
			map_provinces.put(String.valueOf(p.long_code), p);
			map_provinces.put(String.valueOf(p.short_code), p);
		}
	}
	
	public static Province getProvince(String name) {
		if(StringUtil.isEmpty(name)) return null;
		// Only a first character that StringUtil.isAlpha accepts triggers upper-casing, so
		// guangdong sheng and gd both match, while Chinese names and digit codes pass through
		// unchanged.
		if(StringUtil.isAlpha(name.charAt(0))) name = name.toUpperCase();
		Province p = map_provinces.get(name);
		// A miss returns null; a hit returns a fresh copy rather than the table entry.
		return p!=null ? p.clone() : null;
	}
	
	public static Province getProvince(int code) {
		// The range only filters impossible codes; a number inside it that is not in the table,
		// such as 440100, still reaches the map and gets null.
		if(code >= 10 && code <= 999999)
			return getProvince(String.valueOf(code));
		return null;
	}
	
	public static Province getProvince(Integer code) {
		if(code == null) return null;
		// Same rule as the int overload after the null check; the comparison unboxes code.
		if(code >= 10 && code <= 999999)
			return getProvince(code.toString());
		return null;
	}
	
	public static Province[] getProvinces() {
		// Each call builds a new array of copies, so callers may edit or reorder it freely.
		Province[] pp = new Province[arr_provinces.length];
		for(int i=0; i<arr_provinces.length; i++) {
			pp[i] = arr_provinces[i].clone();
		}
		return pp;
	}
}
