/*
 * Decodes a batch of world-boss notifications: a count, then for each entry a type code, a payload
 * length and the payload. Each recognised type becomes an instance that fills itself through
 * readData and is appended to notificationInfos in wire order. Unrecognised types are passed over
 * using their length, and getNotificationInfos returns the collected list.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.application.client.notification.CDTimeWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.DamageWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.EnterWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.ExitWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.KillWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.NotificationInfo;
import com.calvitor.fa.application.client.notification.StrengthUserWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.TotalDamageWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.WeakWorldBossNotificationInfo;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class UserNotificationResponse implements IResponse{

	/**
	 * read appends to this list and never clears it, so a second read on the same object keeps the
	 * earlier entries.
	 */
	private List<NotificationInfo> notificationInfos = new ArrayList<>();
	
	@Override
	public void read(int length, IoBuffer in) {
		int count = in.getInt();
		// Reused for each entry, and every case assigns a new instance before using it.
		NotificationInfo notificationInfo;
		// The count is not checked, so zero or a negative value reads no entries.
		for(int index=0;index<count;index++){
			int type = in.getInt();
			// For recognised types this length is not used, and where the buffer stands after the
			// entry depends only on how many bytes that class's readData consumes.
			int dataLength = in.getInt();
			switch(type){
			// Each type code maps to a fixed notification class. A new type must be added here or
			// its entries are skipped.
			case NotificationInfo.ENTER_WORLDBOSS_NOTIFICATION:
				notificationInfo=new EnterWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			case NotificationInfo.DAMAGE_WORLDBOSS_NOTIFICATION:
				notificationInfo=new DamageWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			case NotificationInfo.KILL_WORLDBOSS_NOTIFICATION:
				notificationInfo=new KillWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			case NotificationInfo.EXIT_WORLDBOSS_NOTIFICATION:
				notificationInfo=new ExitWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			case NotificationInfo.TOTAL_DAMAGE_WORLDBOSS_NOTIFICATION:
				notificationInfo=new TotalDamageWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			case NotificationInfo.WEAK_WORLDBOSS_NOTIFICATION:
				notificationInfo=new WeakWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			case NotificationInfo.STRENGTH_USER_WORLDBOSS_NOTIFICATION:
				notificationInfo=new StrengthUserWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			case NotificationInfo.CDTIME_WORLDBOSS_NOTIFICATION:
				notificationInfo=new CDTimeWorldBossNotificationInfo();
				notificationInfo.readData(in);
				notificationInfos.add(notificationInfo);
				break;
			default:
				// unknown notification type: skip its payload
				in.skip(dataLength);
			}
		}
	}
	
	public List<NotificationInfo> getNotificationInfos() {
		return notificationInfos;
	}
	
	@Override
	public String toString() {
		return "UserNotificationResponse{" +
				"notificationInfos=" + notificationInfos +
				'}';
	}
}
