package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

/**
 * @ClassName: BroadcastPoint
 * @Description: 景区电子导览语音点实体
 * 
 */
public class BroadcastPoint  {
	/**
	 * All fields are raw strings; nothing here checks or parses the coordinates.
	 */
	public String s_id;// 景区电子导览语音点ID

	public String s_ScenicPortID;// 景点ID

	public String s_Longitude;// 景区电子导览语音点经度

	public String s_Latitude;// 景区电子导览语音点纬度

	public String s_Direction;// 方向

	public String s_Distance;// 距离
}
