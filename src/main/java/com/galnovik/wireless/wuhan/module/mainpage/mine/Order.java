/*
 * Holds one ticket order's fields and carries them between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order. The private Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order, so the two lists must always be edited
 * together. The public constructor hands each new instance to TypeUtil.HandlerStringField. b_isDel
 * is never parceled.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovik.wireless.wuhan.util.TypeUtil;

/**
 * @ClassName Order
 * @Description 订单信息
 */
public class Order implements Parcelable {
	public int i_order_state; // 订单状态
	public int i_trade_state; // 交易状态
	public int i_ticket_num; // 门票数量
	public float f_ticket_price; // 门票单价
	public float f_order_price; // 订单价格
	public String s_ticket_name; // 门票名称
	public String s_ticket_time; // 门票使用时间
	public String s_order_time; // 下单时间
	public String s_order_num; // 订单编号
	public String s_order_id; // 订单id
	public String s_order_starttime; // 开始时间
	public String s_order_endtime; // 结束时间
	public String s_user_name; // 姓名
	public String s_user_phone; // 手机号码
	public String s_url_reduce; // 退票地址
	public Order() {
		TypeUtil.HandlerStringField(this);
		
		
	}

	/**
	 * Nine consecutive int constants, 1 through 9. Nothing in this class reads them.
	 */
	public static final int ORDER_YDZ = 1;
	public static final int ORDER_WFK = 2;
	public static final int ORDER_ZZZ = 3;
	public static final int ORDER_YFK = 4;
	public static final int ORDER_TKZ = 5;
	public static final int ORDER_YTK = 6;
	public static final int ORDER_YXF = 7;
	public static final int ORDER_YQX = 8;
	public static final int ORDER_YGB = 9;

	@Override
	public int describeContents() {
		// Zero tells Android the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is four strings, then ints and floats interleaved, then six strings.
		// Reordering one side only would make reads pick up the wrong field or type.
		dest.writeString(s_ticket_name);
		dest.writeString(s_ticket_time);
		dest.writeString(s_order_time);
		dest.writeString(s_order_num);
		dest.writeInt(i_ticket_num);
		dest.writeInt(i_order_state);
		dest.writeFloat(f_ticket_price);
		dest.writeInt(i_trade_state);
		dest.writeString(s_order_id);
		dest.writeFloat(f_order_price);
		dest.writeString(s_order_starttime);
		dest.writeString(s_order_endtime);
		dest.writeString(s_user_name);
		dest.writeString(s_user_phone);
		dest.writeString(s_url_reduce);
	}

	/**
	 * Android looks up this exact public static field name to rebuild an Order from a parcel.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}

		@Override
		public Order createFromParcel(Parcel source) {
			return new Order(source);
		}
	};

	private Order(Parcel src) {
		s_ticket_name = src.readString();
		s_ticket_time = src.readString();
		s_order_time = src.readString();
		s_order_num = src.readString();
		i_ticket_num = src.readInt();
		i_order_state = src.readInt();
		f_ticket_price = src.readFloat();
		i_trade_state = src.readInt();
		s_order_id = src.readString();
		f_order_price = src.readFloat();
		s_order_starttime = src.readString();
		s_order_endtime=src.readString();
		s_user_name = src.readString();
		s_user_phone = src.readString();
		s_url_reduce=src.readString();
	}

	/**
	 * b_isDel is left out of writeToParcel, so it is false on any copy rebuilt from a parcel.
	 */
	public boolean b_isDel;

}
