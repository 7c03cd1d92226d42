/*
 * Int codes for the kind of role event being reported, from 1 for undefined to 7 for other.
 */
package com.quamenix.game.sdk;

public class YCFGameRoleType {


	public static final int UNDEFINED = 0x01;//未定义

	public static final int JOIN_SERVER = 0x02;//角色加入游戏

	public static final int CREATE_ROLE = 0x03;//创建角色

	public static final int UPGRADE = 0x04;//角色升级

	public static final int FACTION = 0x05;//加入帮派

	public static final int EXIT = 0x06;//退出游戏

	public static final int OTHER = 0x07;//其他
	
}
