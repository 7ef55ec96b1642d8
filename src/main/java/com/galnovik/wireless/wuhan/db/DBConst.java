/*
 * Holds the table and column names of the app's local database as string constants, plus int codes
 * for shop, product and collection types. Each TABLE_ constant is followed by the COLUMN_
 * constants for that table. Callers such as ContentValueClass use the column strings as
 * ContentValues keys, so changing a string changes the key written by every caller. Column strings
 * carry no table prefix: "Name", "Id" or "rank" recur in many tables, and casing varies between
 * tables ("Id" beside "id", "IsEnable" beside "is_enable"). Each constant therefore only has
 * meaning next to its own TABLE_ name.
 */
package com.galnovik.wireless.wuhan.db;

/**
 * All members are static but none is final, so none is a compile-time constant. They cannot serve
 * as switch case labels or annotation values, and an assignment from any class changes what every
 * later reader sees. The int codes fall into separate schemes whose values overlap. COLLECT_TYPE_
 * runs from 0 to 7, while TYPE_JQ, TYPE_JD, TYPE_MS, TYPE_GW and TYPE_LX use 6, 8, 3, 4 and 7. A
 * stored 6 is therefore COLLECT_TYPE_SP in one scheme and TYPE_JQ in the other, and a code can
 * only be decoded once its scheme is known.
 */
public class DBConst {

	/** 版本表 */
	public static String TABLE_VERSION = "version";
	/** 版本表字段-版本Id */
	public static String COLUMN_VERSION_ID = "version_id";

	/** 离线包表 */
	public static String TABLE_OFFLINE_DATA = "offline_data";
	/** 离线包表字段-数据Id */
	public static String COLUMN_DATA_ID = "data_id";
	/** 离线包表字段-数据名称 */
	public static String COLUMN_DATA_NAME = "data_name";
	/** 离线包表字段-数据地址 */
	public static String COLUMN_DATA_ADDRESS = "data_address";
	/** 离线包表字段-数据大小 */
	public static String COLUMN_DATA_SIZE = "data_size";
	/** 离线包表字段-数据是否可用 */
	public static String COLUMN_IS_ENABLE = "is_enable";
	/** 离线包表字段-JSON数据加载状态 */
	public static String COLUMN_DATA_LOAD_STATE = "data_load_state";
	/** 离线包表字段-本地数据保存时间 */
	public static String COLUMN_DATA_CREATE_TIME = "data_create_time";

	/** 风景区表 */
	public static String TABLE_SCENE_AREA = "Scenic";
	/** 风景区表字段-风景区ID */
	public static String COLUMN_AREA_ID = "id";
	/** 风景区表字段-风景区名称 */
	public static String COLUMN_AREA_NAME = "Name";
	/** 风景区表字段-风景区图标 */
	public static String COLUMN_AREA_IMAGE_IDS = "image_ids";
	/** 风景区表字段-风景区是否可用 */
	public static String COLUMN_AREA_IS_ENABLE = "IsEnable";
	/** 风景区表字段-风景区更新时间 */
	public static String COLUMN_AREA_UPDATE_TIME = "update_time";
	/** 风景区表字段-风景区介绍 */
	public static String COLUMN_AREA_DETAIL_MESSAGE = "Detail_message";
	/** 风景区表字段-风景区所属方圆ID */
	public static String COLUMN_AREA_DISTRICT_ID = "district_id";
	/** 风景区表字段-风景区星级 */
	public static String COLUMN_AREA_STAR = "Star";
	/** 风景区表字段-风景区热门排行 */
	public static String COLUMN_AREA_RANK = "Rank";
	/** 风景区表字段-风景区所属城市ID */
	public static String COLUMN_AREA_CITY_ID = "city_id";

	/** 风景点表 */
	public static String TABLE_SCENE_SPOT = "ScenicPort";
	/** 风景点表字段-景点ID */
	public static String COLUMN_SPOT_ID = "Id";
	/** 风景点表字段-景点名称 */
	public static String COLUMN_SPOT_NAME = "Name";
	/** 风景点表字段-景点图标 */
	public static String COLUMN_SPOT_IMAGE_IDS = "image_ids";
	/** 风景点表字段-景点语音 */
	public static String COLUMN_SPOT_VOICE_IDS = "voice_ids";
	/** 风景点表字段-景点是否可用 */
	public static String COLUMN_SPOT_IS_ENABLE = "IsEnable";
	/** 风景点表字段-景点更新时间 */
	public static String COLUMN_SPOT_UPDATE_TIME = "update_time";
	/** 风景点表字段-景点细节 */
	public static String COLUMN_SPOT_DETAIL_MESSAGE = "Detail_message";
	/** 风景点表字段-景点风景区ID */
	public static String COLUMN_SPOT_AREA_ID = "ScenicID";
	/** 风景点表字段-景点类型 */
	public static String COLUMN_SPOT_COLLECTION_TYPE_ID = "collection_type_id";
	/** 风景点表字段-景点收藏数 */
	public static String COLUMN_SPOT_COLLECTION_COUNT = "collection_count";
	/** 风景点表字段-景点RANK */
	public static String COLUMN_SPOT_RANK = "Rank";
	/** 风景点表字段-景点是否为小黄衫 */
	public static String COLUMN_SPOT_IS_VALLAGE_TOUR = "is_vallage_tour";

	/** 语音表 */
	public static String TABLE_VOICE = "Voice";
	/** 语音表字段-ID */
	public static String COLUMN_VOICE_ID = "Id";
	/** 语音表字段-关联ID */
	public static String COLUMN_VOICE_RELATIONID = "RelationID";
	/** 语音表字段-语音类型 */
	public static String COLUMN_VOICE_VOICETYPE = "VoiceType";
	/** 语音表字段-音质类型 */
	public static String COLUMN_VOICE_QUALITYTYPE = "QualityType";
	/** 语音表字段-文件名 */
	public static String COLUMN_VOICE_FILENAME = "FileName";
	/** 语音表字段-语音路径 */
	public static String COLUMN_VOICE_URL = "Url";
	/** 语音表字段-是否可用 */
	public static String COLUMN_VOICE_ISENABLE = "IsEnable";
	/** 语音表字段-排序 */
	public static String COLUMN_VOICE_RANK = "Rank";
	/** 语音表字段-景区点ID */
	public static String COLUMN_VOICE_SPOT_ID = "spot_id";
	/** 语音表字段-更新时间 */
	public static String COLUMN_VOICE_UPDATE_TIME = "update_time";
	/** 语音表字段-细节描述 */
	public static String COLUMN_VOICE_DETAIL_MESSAGE = "detail_message";

	/** 图片表 */
	public static String TABLE_IMAGE = "image";
	/** 图片表字段-图片ID */
	public static String COLUMN_IMAGE_ID = "id";
	/** 图片表字段-景区点ID */
	public static String COLUMN_IMAGE_POI_ID = "poi_id";
	/** 图片表字段-图片名称 */
	public static String COLUMN_IMAGE_NAME = "name";
	/** 图片表字段-图片路径 */
	public static String COLUMN_IMAGE_URL = "url";
	/** 图片表字段-排序 */
	public static String COLUMN_IMAGE_RANK = "rank";
	/** 图片表字段-新图片ID */
	public static String COLUMN_IMAGE_NEW_ID = "new_id";
	/** 图片表字段-缩略图路径 */
	public static String COLUMN_IMAGE_THUMB_URL = "thumb_url";
	/** 图片表字段-宽 */
	public static String COLUMN_IMAGE_WIDTH = "width";
	/** 图片表字段-高 */
	public static String COLUMN_IMAGE_HEIGH = "heigh";

	/** 语音点表 */
	public static String TABLE_BROADCAST_SPOT = "BroadCastPoint";
	/** 语音点表字段-语音点ID */
	public static String COLUMN_BROADCAST_ID = "Id";
	/** 语音点表字段-触发距离 */
	public static String COLUMN_BROADCAST_DISTANCE = "Distance";
	/** 语音点表字段-语音点经度 */
	public static String COLUMN_BROADCAST_LONGITUDE = "Longitude";
	/** 语音点表字段-语音点纬度 */
	public static String COLUMN_BROADCAST_LATITUDE = "Latitude";
	/** 语音点表字段-语音点方向 */
	public static String COLUMN_BROADCAST_DIRECTION = "Direction";
	/** 语音点表字段-是否可用 */
	public static String COLUMN_BROADCAST_ISENABLE = "IsEnable";
	/** 语音点表字段-景点ID */
	public static String COLUMN_BROADCAST_SCENICPORTID = "ScenicPortID";
	/** 语音点表字段-语音ID */
	public static String COLUMN_BROADCAST_VOICE_ID = "voice_id";
	/** 语音点表字段-允许误差角度 */
	public static String COLUMN_BROADCAST_ANGLE = "angle";
	/** 语音点表字段-风景区ID */
	public static String COLUMN_BROADCAST_SCENICID = "ScenicID";

	/** 离线数据收集表 */
	public static String TABLE_DATA_COLLECTION = "data_collection";
	/** 离线数据收集表字段-操作类型 */
	public static String COLUMN_OPERATORTYPE = "operatorType";
	/** 离线数据收集表字段-创建时间 */
	public static String COLUMN_CREATETIME = "createTime";
	/** 离线数据收集表字段-参数1 */
	public static String COLUMN_ARG_1 = "arg_1";
	/** 离线数据收集表字段-参数2 */
	public static String COLUMN_ARG_2 = "arg_2";
	/** 离线数据收集表字段-参数3 */
	public static String COLUMN_ARG_3 = "arg_3";
	/** 离线数据收集表字段-参数4 */
	public static String COLUMN_ARG_4 = "arg_4";

	/** 城市表 */
	public static String TABLE_CITY = "city";
	/** 城市表字段-ID */
	public static String COLUMN_CITY_ID = "Id";
	/** 城市表字段-名称 */
	public static String COLUMN_CITY_NAME = "Name";
	/** 城市表字段-细节描述 */
	public static String COLUMN_CITY_DETAIL_MESSAGE = "Detail_message";

	/** 优惠券表 */
	public static String TABLE_COUPON = "coupon";
	/** 优惠券表字段-ID */
	public static String COLUMN_COUPON_ID = "id";
	/** 优惠券表字段-关联门店ID */
	public static String COLUMN_COUPON_POI_ID = "poi_id";
	/** 优惠券表字段-名称 */
	public static String COLUMN_COUPON_NAME = "name";
	/** 优惠券表字段-简介 */
	public static String COLUMN_COUPON_INTRO = "intro";

	/** 方圆表 */
	public static String TABLE_DISTRICT = "district";
	/** 方圆表字段-方圆ID */
	public static String COLUMN_DISTRICT_ID = "id";
	/** 方圆表字段-所属城市ID */
	public static String COLUMN_DISTRICT_CITY = "city_id";
	/** 方圆表字段-方圆名称 */
	public static String COLUMN_DISTRICT_NAME = "name";
	/** 方圆表字段-方圆热门排行 */
	public static String COLUMN_DISTRICT_RANK = "rank";

	/** 美食表显 */
	public static String TABLE_FOODS = "foods";
	/** 美食表字段-美食ID */
	public static String COLUMN_FOODS_ID = "id";
	/** 美食表字段-门店ID */
	public static String COLUMN_FOODS_SHOP_ID = "shop_id";
	/** 美食表字段-美食简介 */
	public static String COLUMN_FOODS_DETAIL_MESSAGE = "detail_message";
	/** 美食表字段-美食热门排行 */
	public static String COLUMN_FOODS_RANK = "rank";
	/** 美食表字段-参考价格 */
	public static String COLUMN_FOODS_PRICE = "price";
	/** 美食表字段-是否闻名 */
	public static String COLUMN_FOODS_FAMOUS = "famous";
	/** 美食表字段-最佳季节 */
	public static String COLUMN_FOODS_SEASON = "season";

	/** 商品表显 */
	public static String TABLE_GOODS = "goods";
	/** 商品表字段-商品ID */
	public static String COLUMN_GOODS_ID = "id";
	/** 商品表字段-门店ID */
	public static String COLUMN_GOODS_SHOP_ID = "shop_id";
	/** 商品表字段-商品简介 */
	public static String COLUMN_GOODS_DETAIL_MESSAGE = "detail_message";
	/** 商品表字段-商品热门排行 */
	public static String COLUMN_GOODS_RANK = "rank";
	/** 商品表字段-参考价格 */
	public static String COLUMN_GOODS_PRICE = "price";
	/** 商品表字段-是否小黄衫推荐 */
	public static String COLUMN_GOODS_IS_VALLAGE_TOUR = "is_vallage_tour";

	/** 娱乐表显 */
	public static String TABLE_RECREATION = "recreation";
	/** 娱乐表字段-娱乐ID */
	public static String COLUMN_RECREATION_ID = "id";
	/** 娱乐表字段-门店ID */
	public static String COLUMN_RECREATION_SHOP_ID = "shop_id";
	/** 娱乐表字段-娱乐简介 */
	public static String COLUMN_RECREATION_DETAIL_MESSAGE = "detail_message";
	/** 娱乐表字段-娱乐活动热门排行 */
	public static String COLUMN_RECREATION_RANK = "rank";
	/** 娱乐表字段-门票价格 */
	public static String COLUMN_RECREATION_PRICE = "price";

	/** 酒店表显 */
	public static String TABLE_HOTEL = "hotel";
	/** 酒店表字段-酒店ID */
	public static String COLUMN_HOTEL_ID = "id";
	/** 酒店表字段-酒店星级 */
	public static String COLUMN_HOTEL_STAR = "star";
	/** 酒店表字段-热门排行 */
	public static String COLUMN_HOTEL_RANK = "rank";
	/** 酒店表字段-细节描述 */
	public static String COLUMN_HOTEL_DETAIL_MESSAGE = "detail_message";
	/** 酒店表字段-所属城市ID */
	public static String COLUMN_HOTEL_CITY_ID = "city_id";
	/** 酒店表字段-所属方圆ID */
	public static String COLUMN_HOTEL_DISTRICT_ID = "district_id";
	/** 酒店表字段-最低价格 */
	public static String COLUMN_HOTEL_LOW_PRICE = "low_price";

	/** 房间表显 */
	public static String TABLE_ROOM = "room";
	/** 房间表字段-房间ID */
	public static String COLUMN_ROOM_ID = "id";
	/** 房间表字段-酒店ID */
	public static String COLUMN_ROOM_HOTEL_ID = "hotel_id";
	/** 房间表字段-房间价格 */
	public static String COLUMN_ROOM_PRICE = "price";
	/** 房间表字段-热门排行 */
	public static String COLUMN_ROOM_RANK = "rank";
	/** 房间表字段-房间简介 */
	public static String COLUMN_ROOM_DETAIL_MESSAGE = "detail_message";

	/** 门店类型表显 */
	public static String TABLE_POI_TYPE = "poi_type";
	/** 门店类型表字段-门店ID */
	public static String COLUMN_POI_TYPE_POI_ID = "poi_id";
	/** 门店类型表字段-类型ID */
	public static String COLUMN_POI_TYPE_TYPE_ID = "type_id";

	/** 门店表 */
	public static String TABLE_SHOPS = "shops";
	/** 门店表字段-门店ID */
	public static String COLUMN_SHOPS_ID = "id";
	/** 门店表字段-所属方圆 */
	public static String COLUMN_SHOPS_DISTRICT_ID = "district_id";
	/** 门店表字段-所属城市 */
	public static String COLUMN_SHOPS_CITY_ID = "city_id";
	/** 门店表字段-门店简介 */
	public static String COLUMN_SHOPS_DETAIL_MESSAGE = "detail_message";
	/** 门店表字段-热门排行 */
	public static String COLUMN_SHOPS_RANK = "rank";
	/** 门店表字段-是否闻名 */
	public static String COLUMN_SHOPS_FAMOUS = "famous";
	/** 门店表字段-是否小黄杉推荐 */
	public static String COLUMN_SHOPS_IS_VALLAGE_TOUR = "is_vallage_tour";
	/** 门店表字段-参考消费 */
	public static String COLUMN_SHOPS_CONSUMPTION = "consumption";
	/** 门店表字段-门店类型 */
	public static String COLUMN_SHOPS_TYPE = "type";

	/** 门店类型表 */
	public static String TABLE_TYPE = "type";
	/** 门店类型表字段-类型ID */
	public static String COLUMN_TYPE_ID = "id";
	/** 门店类型表字段-类型名称 */
	public static String COLUMN_TYPE_NAME = "name";
	/** 门店类型表字段-排序 */
	public static String COLUMN_TYPE_RANK = "rank";
	/** 门店类型表字段-父类型ID */
	public static String COLUMN_TYPE_PARENT_ID = "parent_id";

	/** 小黄衫表显 */
	public static String TABLE_VILLAGETOUR = "village_tour";
	/** 小黄衫表字段-小黄衫ID */
	public static String COLUMN_VILLAGETOUR_ID = "id";
	/** 小黄衫表字段-名称 */
	public static String COLUMN_VILLAGETOUR_NAME = "name";
	/** 小黄衫表字段-城市ID */
	public static String COLUMN_VILLAGETOUR_CITY_ID = "city_id";
	/** 小黄衫表字段-方园ID */
	public static String COLUMN_VILLAGETOUR_DISTRICT_ID = "district_id";
	/** 小黄衫表字段-简介 */
	public static String COLUMN_VILLAGETOUR_INTRO = "intro";
	/** 小黄衫表字段-地址 */
	public static String COLUMN_VILLAGETOUR_ADDRESS = "address";
	/** 小黄衫表字段-纬度 */
	public static String COLUMN_VILLAGETOUR_LAT = "lat";
	/** 小黄衫表字段-经度 */
	public static String COLUMN_VILLAGETOUR_LON = "lon";
	/** 小黄衫表字段-电话 */
	public static String COLUMN_VILLAGETOUR_TEL = "tel";
	/** 小黄衫表字段-小黄衫类型 */
	public static String COLUMN_VILLAGETOUR_TYPE = "type";
	/** 小黄衫表字段-小黄衫星级 */
	public static String COLUMN_VILLAGETOUR_STAR = "star";
	/** 小黄衫表字段-热门排行 */
	public static String COLUMN_VILLAGETOUR_RANK = "rank";

	/** 路线表显 */
	public static String TABLE_LINE = "line";
	/** 路线表字段-路线ID */
	public static String COLUMN_LINE_ID = "id";
	/** 路线表字段-路线名称 */
	public static String COLUMN_LINE_NAME = "name";
	/** 路线表字段-路线简介 */
	public static String COLUMN_LINE_INTRO = "intro";

	/** 路线项表显 */
	public static String TABLE_LINE_ITEM = "line_item";
	/** 路线项表字段-路线项ID */
	public static String COLUMN_LINE_ITEM_ID = "id";
	/** 路线项表字段-路线ID */
	public static String COLUMN_LINE_ITEM_LINE_ID = "line_id";
	/** 路线项表字段-时间段 */
	public static String COLUMN_LINE_ITEM_TIME_BUCKET = "time_bucket";
	/** 路线项表字段-内容 */
	public static String COLUMN_LINE_ITEM_CONTENT = "content";
	/** 路线项表字段-热门排行 */
	public static String COLUMN_LINE_ITEM_RANK = "rank";

	/** 游览项中小POI表显 */
	public static String TABLE_LINE_POI = "line_poi";
	/** 游览项中小POI字段-ID */
	public static String COLUMN_LINE_POI_ID = "id";
	/** 游览项中小POI字段-游览项ID */
	public static String COLUMN_LINE_POI_LINE_ITEM_ID = "line_item_id";
	/** 游览项中小POI字段-POIID */
	public static String COLUMN_LINE_POI_POI_ID = "poi_id";
	/** 游览项中小POI字段-所属表名 */
	public static String COLUMN_LINE_POI_TABLE_NAME = "table_name";
	/** 游览项中小POI字段-名称 */
	public static String COLUMN_LINE_POI_NAME = "name";

	/** 小黄衫特色采摘详情表显 */
	public static String TABLE_PICK_INFO = "pick_info";
	/** 小黄衫特色采摘详情表字段-ID */
	public static String COLUMN_PICK_INFO_ID = "id";
	/** 小黄衫特色采摘详情表字段-方园ID */
	public static String COLUMN_PICK_INFO_DISTRICT_ID = "district_id";
	/** 小黄衫特色采摘详情表字段-名称 */
	public static String COLUMN_PICK_INFO_NAME = "name";
	/** 小黄衫特色采摘详情表字段-地址 */
	public static String COLUMN_PICK_INFO_ADDRESS = "address";
	/** 小黄衫特色采摘详情表字段-电话 */
	public static String COLUMN_PICK_INFO_TEL = "tel";
	/** 小黄衫特色采摘详情表字段-时间备注 */
	public static String COLUMN_PICK_INFO_TIME_REMARK = "time_remark";
	/** 小黄衫特色采摘详情表字段-价格范围 */
	public static String COLUMN_PICK_INFO_PRICE_RANGE = "price_range";
	/** 小黄衫特色采摘详情表字段-详细 */
	public static String COLUMN_PICK_INFO_DETAILS = "details";
	/** 小黄衫特色采摘详情表字段-交通 */
	public static String COLUMN_PICK_INFO_TRAFFIC = "traffic";
	/** 小黄衫特色采摘详情表字段-纬度 */
	public static String COLUMN_PICK_INFO_LAT = "lat";
	/** 小黄衫特色采摘详情表字段-经度 */
	public static String COLUMN_PICK_INFO_LON = "lon";

	/** 小黄衫特色采摘项表显 */
	public static String TABLE_PICK_ITEM = "pick_item";
	/** 小黄衫特色采摘项表字段-ID */
	public static String COLUMN_PICK_ITEM_ID = "id";
	/** 小黄衫特色采摘项表字段-采摘主题ID */
	public static String COLUMN_PICK_ITEM_PICK_ID = "pick_id";
	/** 小黄衫特色采摘项表字段-名称 */
	public static String COLUMN_PICK_ITEM_NAME = "name";
	/** 小黄衫特色采摘项表字段-简介 */
	public static String COLUMN_PICK_ITEM_INTRO = "intro";
	/** 小黄衫特色采摘项表字段-价格 */
	public static String COLUMN_PICK_ITEM_PRICE = "price";
	/** 小黄衫特色采摘项表字段-采摘时间段 */
	public static String COLUMN_PICK_ITEM_PICK_TIME = "pick_time";

	/**
	 * Table name for the TB_Product table; its column constants follow, up to
	 * COLUMN_TB_PRODUCT_TYPE. Those columns are camelCase ("shopId", "detailMessage",
	 * "priceRange", "isFamous"), unlike the snake_case "shop_id" and "detail_message" of the foods
	 * and goods tables. A query on this table therefore needs these constants and cannot reuse the
	 * foods or goods ones, even where the meaning looks the same.
	 */
	public static String TABLE_TB_PRODUCT = "TB_Product";
	/** ID */
	public static String COLUMN_TB_PRODUCT_ID = "id";
	/** 门店ID */
	public static String COLUMN_TB_PRODUCT_SHOP_ID = "shopId";
	/** 介绍 */
	public static String COLUMN_TB_PRODUCT_DETAIL_MESSAGE = "detailMessage";
	/** RANK */
	public static String COLUMN_TB_PRODUCT_RANK = "rank";
	/** 价格参考 */
	public static String COLUMN_TB_PRODUCT_PRICE = "price";
	/** 价格范围 */
	public static String COLUMN_TB_PRODUCT_PRICERANGE = "priceRange";
	/** 是否闻名 */
	public static String COLUMN_TB_PRODUCT_FAMOUS = "isFamous";
	/** 类型 - productType*/
	public static String COLUMN_TB_PRODUCT_TYPE = "type";

	/**
	 * Product codes 0, 1 and 2 equal SHOP_TYPE_MS, SHOP_TYPE_GW, SHOP_TYPE_YL and TYPE_SHOP_MS,
	 * TYPE_SHOP_GW, TYPE_SHOP_YL one for one, so a product code compared with the matching shop
	 * code is equal, e.g. PRODUCT_TYPE_GW == SHOP_TYPE_GW is 1 == 1. Value 0 also equals
	 * COLLECT_TYPE_JQ, so a bare 0 cannot be told apart without its scheme.
	 */
	public static int PRODUCT_TYPE_MS = 0;
	/**
	 * Value 1 is shared with COLLECT_TYPE_JD, which names a different entry in the collection
	 * scheme.
	 */
	public static int PRODUCT_TYPE_GW = 1;
	/**
	 * Value 2 is the highest product code; it also equals COLLECT_TYPE_GW, while SHOP_TYPE_GW is
	 * 1, so GW codes differ between the shop and collection schemes.
	 */
	public static int PRODUCT_TYPE_YL = 2;

	/** 门店类型-美食 */
	public static int SHOP_TYPE_MS = 0;
	/** 门店类型-购物 */
	public static int SHOP_TYPE_GW = 1;
	/** 门店类型-娱乐 */
	public static int SHOP_TYPE_YL = 2;

	/** 收藏夹类型 (本地,项目使用不同)-景区 */
	public static int COLLECT_TYPE_JQ = 0;
	/** 收藏夹类型 (本地,项目使用不同)-酒店 */
	public static int COLLECT_TYPE_JD = 1;
	/** 收藏夹类型 (本地,项目使用不同)-购物 */
	public static int COLLECT_TYPE_GW = 2;
	/** 收藏夹类型 (本地,项目使用不同)-娱乐 */
	public static int COLLECT_TYPE_YL = 3;
	/** 收藏夹类型 (本地,项目使用不同)-美食 */
	public static int COLLECT_TYPE_MS = 4;
	/** 收藏夹类型 (本地,项目使用不同)-产品 */
	public static int COLLECT_TYPE_CG = 5;
	/** 收藏夹类型 (本地,项目使用不同)-小黄衫推荐 */
	public static int COLLECT_TYPE_SP = 6;
	/** 收藏夹类型 (本地,项目使用不同)-路线 */
	public static int COLLECT_TYPE_LXS = 7;

	/** 收藏夹类型-景区 */
	public static int TYPE_JQ = 6;
	/** 收藏夹类型-酒店 */
	public static int TYPE_JD = 8;
	/** 收藏夹类型-美食 */
	public static int TYPE_MS = 3;
	/** 收藏夹类型-购物 */
	public static int TYPE_GW = 4;
	/** 收藏夹类型-路线 */
	public static int TYPE_LX = 7;

	/** 门店类型-美食 */
	public static int TYPE_SHOP_MS = 0;
	/** 门店类型-购物 */
	public static int TYPE_SHOP_GW = 1;
	/** 门店类型-娱乐 */
	public static int TYPE_SHOP_YL = 2;
	
	/***************************** 附件 *****************************/

	/** 附件表 */
	public static String TABLE_ATTACHMENT = "attachment";
	/** 附件表字段-Id */
	public static String COLUMN_ATTACHMENT_ID = "Id";
	/** 附件表字段-RelationID */
	public static String COLUMN_ATTACHMENT_RELATIONID = "RelationID";
	/** 附件表字段-TopicType */
	public static String COLUMN_ATTACHMENT_TOPICTYPE = "TopicType";
	/** 附件表字段-FileType */
	public static String COLUMN_ATTACHMENT_FILETYPE = "FileType";
	/** 附件表字段-FileName */
	public static String COLUMN_ATTACHMENT_FILENAME = "FileName";
	/** 附件表字段-Url */
	public static String COLUMN_ATTACHMENT_URL = "Url";
	/** 附件表字段-ThumbnailUrl */
	public static String COLUMN_ATTACHMENT_THUMBNAILURL = "ThumbnailUrl";
	/** 附件表字段-IsEnable */
	public static String COLUMN_ATTACHMENT_ISENABLE = "IsEnable";
	/** 附件表字段-Rank */
	public static String COLUMN_ATTACHMENT_RANK = "Rank";
	/** 系统字典表 */
	public static String TABLE_SYSDIC = "SysDic";
	/** 系统字典表字段-Id */
	public static String COLUMN_SYSDIC_ID = "Id";
	/** 系统字典表字段-Name */
	public static String COLUMN_SYSDIC_NAME = "Name";
	/** 系统字典表字段-IsEnable */
	public static String COLUMN_SYSDIC_ISENABLE = "IsEnable";
	/** 系统字典表字段-Rank */
	public static String COLUMN_SYSDIC_RANK = "Rank";

	/** 系统字典详细表 */
	public static String TABLE_SYSDICDETAIL = "SysDicDetail";
	/** 系统字典详细表字段-Id */
	public static String COLUMN_SYSDICDETAIL_ID = "Id";
	/** 系统字典详细表字段-Text */
	public static String COLUMN_SYSDICDETAIL_TEXT = "Text";
	/** 系统字典详细表字段-Value */
	public static String COLUMN_SYSDICDETAIL_VALUE = "Value";
	/** 系统字典详细表字段-ParentId */
	public static String COLUMN_SYSDICDETAIL_PARENTID = "ParentId";
	/** 系统字典详细表字段-IsEnable */
	public static String COLUMN_SYSDICDETAIL_ISENABLE = "IsEnable";
	/** 系统字典详细表字段-Rank */
	public static String COLUMN_SYSDICDETAIL_RANK = "Rank";
	/** 全景图表 */
	public static String TABLE_OVERALLVIEWDETAIL = "OverallViewDetail";
	/** 全景图表字段-Id */
	public static String COLUMN_OVERALLVIEWDETAIL_ID = "Id";
	/** 全景图表字段-Name */
	public static String COLUMN_OVERALLVIEWDETAIL_NAME = "Name";
	/** 全景图表字段-ScenicID */
	public static String COLUMN_OVERALLVIEWDETAIL_SCENICID = "ScenicID";
	/** 全景图表字段-Url */
	public static String COLUMN_OVERALLVIEWDETAIL_URL = "Url";
	/** 全景图表字段-Longitude */
	public static String COLUMN_OVERALLVIEWDETAIL_LON = "Longitude";
	/** 全景图表字段-Latitude */
	public static String COLUMN_OVERALLVIEWDETAIL_LAT = "Latitude";
	/** 全景图表字段-IsEnable */
	public static String COLUMN_OVERALLVIEWDETAIL_ISENABLE = "IsEnable";
	/** 全景图表字段-Rank */
	public static String COLUMN_OVERALLVIEWDETAIL_RANK = "Rank";
	/** 路线表 */
	public static String TABLE_ROUTE = "Route";
	/** 路线表字段-Id */
	public static String COLUMN_ROUTE_ID = "Id";
	/** 路线表字段-Title */
	public static String COLUMN_ROUTE_TITLE = "Title";
	/** 路线表字段-Date */
	public static String COLUMN_ROUTE_DATE = "Date";
	/** 路线表字段-ScenicAreaType */
	public static String COLUMN_ROUTE_SCENICAREATYPE = "ScenicAreaType";
	/** 路线表字段-Vehicle */
	public static String COLUMN_ROUTE_VEHICLE = "Vehicle";
	/** 路线表字段-Days */
	public static String COLUMN_ROUTE_DAYS = "Days";
	/** 路线表字段-ScenicAreaIdList */
	public static String COLUMN_ROUTE_SCENICAREAIDLIST = "ScenicAreaIdList";
	/** 路线表字段-IsWarm */
	public static String COLUMN_ROUTE_ISWARM = "IsWarm";
	/** 历史表 */
	public static String TABLE_HISTORY = "History";
	/** 历史表字段-Id */
	public static String COLUMN_HISTORY_ID = "Id";
	/** 历史表字段-Name */
	public static String COLUMN_HISTORY_NAME = "Name";
	/** 入口景区表 */
	public static String TABLE_CENTERSCENIC = "center_scenic";
	/** 入口景区表字段-Id */
	public static String COLUMN_CENTERSCENIC_ID = "Id";
	/** 入口景区表字段-Name */
	public static String COLUMN_CENTERSCENIC_NAME = "Name";
	/** 入口景区表字段-Longitude */
	public static String COLUMN_CENTERSCENIC_LON = "Longitude";
	/** 入口景区表字段-Latitude */
	public static String COLUMN_CENTERSCENIC_LAT = "Latitude";
	/** 入口景区表字段-LowPrice */
	public static String COLUMN_CENTERSCENIC_LOWPRICE = "LowPrice";
	/** 入口景区表字段-ScenicStar */
	public static String COLUMN_CENTERSCENIC_SCENICSTAR = "ScenicStar";
	/** 入口景区表字段-ScenicType */
	public static String COLUMN_CENTERSCENIC_SCENICTYPE = "ScenicType";
	/** 入口景区表字段-IsEnable */
	public static String COLUMN_CENTERSCENIC_ISENABLE = "IsEnable";
	/** 入口景区表字段-Rank */
	public static String COLUMN_CENTERSCENIC_RANK = "Rank";
	/** 入口景区表字段-SuggestTime */
	public static String COLUMN_CENTERSCENIC_SUGGESTTIME = "SuggestTime";
	/** 入口景区表字段-UrlReduce */
	public static String COLUMN_CENTERSCENIC_URLREDUCE = "UrlReduce";

}
