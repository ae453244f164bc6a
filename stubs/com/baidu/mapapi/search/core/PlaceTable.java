// Stand-in for Baidu's place servers: a small table of places that the stand-in searches and the
// stand-in location read. Rows: name|address|latitude|longitude, grouped by city.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {
	/** Points farther than this from every place are outside the area the stand-in knows. */
	private static final double KNOWN_RADIUS_M = 100000;

	private static final String[][] CITIES = {
		{ "深圳市",
			"深圳北站|深圳市龙华区民治街道致远中路28号|22.6093|114.0294",
			"深圳站|深圳市罗湖区建设路1003号|22.5317|114.1177",
			"福田站|深圳市福田区益田路与深南大道交汇处|22.5395|114.0555",
			"深圳宝安国际机场|深圳市宝安区航站四路|22.6393|113.8107",
			"世界之窗|深圳市南山区深南大道9037号|22.5363|113.9735",
			"欢乐谷|深圳市南山区侨城西街18号|22.5405|113.9818",
			"深圳湾公园|深圳市南山区滨海大道沙河段|22.5165|113.9536",
			"腾讯大厦|深圳市南山区科技中一路10000号|22.5405|113.9348",
			"深圳大学|深圳市南山区南海大道3688号|22.5333|113.9361",
			"海岸城|深圳市南山区文心五路33号|22.5170|113.9367",
			"前海湾|深圳市南山区前海深港合作区梦海大道|22.5310|113.8960",
			"蛇口港|深圳市南山区蛇口港湾大道|22.4860|113.9130",
			"华强北商业街|深圳市福田区华强北路|22.5467|114.0880",
			"深圳市民中心|深圳市福田区福中三路|22.5436|114.0596",
			"莲花山公园|深圳市福田区红荔路6030号|22.5566|114.0583",
			"深圳会展中心|深圳市福田区福华三路111号|22.5315|114.0587",
			"购物公园|深圳市福田区福华三路268号|22.5353|114.0533",
			"平安金融中心|深圳市福田区益田路5033号|22.5367|114.0500",
			"车公庙|深圳市福田区深南大道车公庙地铁站附近|22.5363|114.0227",
			"东门步行街|深圳市罗湖区东门中路|22.5466|114.1187",
			"罗湖口岸|深圳市罗湖区人民南路|22.5313|114.1130",
			"国贸大厦|深圳市罗湖区人民南路3002号|22.5413|114.1143",
			"地王大厦|深圳市罗湖区深南东路5002号|22.5460|114.1049",
			"仙湖植物园|深圳市罗湖区莲塘仙湖路160号|22.5783|114.1760",
			"大梅沙海滨公园|深圳市盐田区盐梅路9号|22.5966|114.3053",
			"布吉|深圳市龙岗区布吉街道布吉地铁站附近|22.6040|114.1170",
			"大运中心|深圳市龙岗区龙翔大道3001号|22.6990|114.2120",
			"龙岗中心城|深圳市龙岗区龙城街道龙福路|22.7200|114.2460",
			"坂田|深圳市龙岗区坂田街道五和大道|22.6535|114.0601",
			"宝安中心|深圳市宝安区新安街道宝安中心区|22.5553|113.8840" },
		{ "广州市",
			"广州塔|广州市海珠区阅江西路222号|23.1066|113.3245",
			"广州南站|广州市番禺区石壁街道南站北路|22.9890|113.2690",
			"广州白云国际机场|广州市白云区机场路|23.3924|113.2988",
			"天河城|广州市天河区天河路208号|23.1320|113.3230",
			"北京路步行街|广州市越秀区北京路|23.1240|113.2690" } };

	private static final List<PoiInfo> PLACES = new ArrayList<PoiInfo>();

	static {
		for (String[] city : CITIES) {
			for (int i = 1; i < city.length; i++) {
				String[] f = city[i].split("\\|");
				PoiInfo p = new PoiInfo();
				p.name = f[0];
				p.address = f[1];
				p.city = city[0];
				p.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
				PLACES.add(p);
			}
		}
	}

	/** Places whose name or address holds the keyword, in the city (any city when city is null). */
	public static List<PoiInfo> find(String keyword, String city) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		if (keyword == null || keyword.isEmpty()) {
			return list;
		}
		for (PoiInfo p : PLACES) {
			if ((p.name.contains(keyword) || p.address.contains(keyword)) && (city == null || sameCity(p.city, city))) {
				list.add(copy(p));
			}
		}
		return list;
	}

	/** The place nearest to the point, or null when none is within KNOWN_RADIUS_M. */
	public static PoiInfo nearest(LatLng point) {
		PoiInfo best = null;
		double bestD = KNOWN_RADIUS_M;
		for (PoiInfo p : PLACES) {
			double d = DistanceUtil.getDistance(point, p.location);
			if (d <= bestD) {
				bestD = d;
				best = p;
			}
		}
		return best == null ? null : copy(best);
	}

	/** "深圳" and "深圳市" name the same city. */
	private static boolean sameCity(String a, String b) {
		return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	/** Answers reach the app later on the main thread, as the servers' answers do. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static PoiInfo copy(PoiInfo p) {
		PoiInfo c = new PoiInfo();
		c.name = p.name;
		c.address = p.address;
		c.city = p.city;
		c.location = p.location;
		return c;
	}
}
