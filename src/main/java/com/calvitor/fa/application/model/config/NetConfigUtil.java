/*
 * Builds the registry of config tables and applies incremental table updates from a server
 * response. init creates a fresh, empty table object for each known table name. That map is what
 * the persistence utilities save and load, and what applyData edits in place. applyData compares
 * the response's dataVersion with the caller's, and only when they differ does it walk the
 * response's datas section, upserting or deleting rows per table. The returned version is the one
 * the caller should keep as current and pass to save.
 */
package com.calvitor.fa.application.model.config;

import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.ActionEnGen;
import com.calvitor.fa.model.config.table.gen.ActionZhGen;
import com.calvitor.fa.model.config.table.gen.BattleBulletGen;
import com.calvitor.fa.model.config.table.gen.BattleCraterGen;
import com.calvitor.fa.model.config.table.gen.ChatEnGen;
import com.calvitor.fa.model.config.table.gen.ChatZhGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsImageGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsStrengthenCostGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsStrengthenRateGen;
import com.calvitor.fa.model.config.table.gen.ErrorcodeEnGen;
import com.calvitor.fa.model.config.table.gen.ErrorcodeZhGen;
import com.calvitor.fa.model.config.table.gen.ItemsGen;
import com.calvitor.fa.model.config.table.gen.JsonTable;
import com.calvitor.fa.model.config.table.gen.LoadingTipsEnGen;
import com.calvitor.fa.model.config.table.gen.LoadingTipsZhGen;
import com.calvitor.fa.model.config.table.gen.MapInfoGen;
import com.calvitor.fa.model.config.table.gen.MissionAftGen;
import com.calvitor.fa.model.config.table.gen.MissionGen;
import com.calvitor.fa.model.config.table.gen.MissionPreGen;
import com.calvitor.fa.model.config.table.gen.MissionTargetGen;
import com.calvitor.fa.model.config.table.gen.MissionTextEnGen;
import com.calvitor.fa.model.config.table.gen.MissionTextZhGen;
import com.calvitor.fa.model.config.table.gen.MobAvatarGen;
import com.calvitor.fa.model.config.table.gen.MobConditionAiGen;
import com.calvitor.fa.model.config.table.gen.MobInfoGen;
import com.calvitor.fa.model.config.table.gen.MobLoopAiGen;
import com.calvitor.fa.model.config.table.gen.MobNpcLevelGen;
import com.calvitor.fa.model.config.table.gen.MobNpcUnlockGen;
import com.calvitor.fa.model.config.table.gen.MobPositionGen;
import com.calvitor.fa.model.config.table.gen.MobRewardEquipmentsGen;
import com.calvitor.fa.model.config.table.gen.MobRewardExpGen;
import com.calvitor.fa.model.config.table.gen.MobSkillGen;
import com.calvitor.fa.model.config.table.gen.MobWorldRangeGen;
import com.calvitor.fa.model.config.table.gen.MobWorldRelatedGen;
import com.calvitor.fa.model.config.table.gen.NameEnGen;
import com.calvitor.fa.model.config.table.gen.NameZhGen;
import com.calvitor.fa.model.config.table.gen.QuestionAnswerEnGen;
import com.calvitor.fa.model.config.table.gen.QuestionAnswerZhGen;
import com.calvitor.fa.model.config.table.gen.RankRewardGen;
import com.calvitor.fa.model.config.table.gen.ResourceUrlGen;
import com.calvitor.fa.model.config.table.gen.RewardGen;
import com.calvitor.fa.model.config.table.gen.SkillsGen;
import com.calvitor.fa.model.config.table.gen.TargetGen;
import com.calvitor.fa.model.config.table.gen.TreasureBoxsGen;
import com.calvitor.fa.model.config.table.gen.TreasureBoxsRewardGen;
import com.calvitor.fa.model.config.table.gen.UserinfosGen;
import com.calvitor.fa.model.config.table.gen.WeaponsGen;
import com.calvitor.fa.model.config.table.gen.WeaponsImageGen;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigUtil {

	/**
	 * Keys must match the section names used in saved data and in server responses, because load
	 * and applyData look tables up by these strings. A table missing here has its data skipped by
	 * applyData.
	 */
	public static HashMap<String, JsonTable<? extends Jsonable>> init() {

		// Each call returns a new map with new table instances, so callers that share state must
		// keep and pass around one map.
		HashMap<String, JsonTable<? extends Jsonable>> tables = new HashMap<String, JsonTable<? extends Jsonable>>();
		tables.put("cfg_action_en", new ActionEnGen());
		tables.put("cfg_action_zh", new ActionZhGen());
		tables.put("cfg_battle_bullet", new BattleBulletGen());
		tables.put("cfg_battle_crater", new BattleCraterGen());
		tables.put("cfg_chat_en", new ChatEnGen());
		tables.put("cfg_chat_zh", new ChatZhGen());
		tables.put("cfg_equipments", new EquipmentsGen());
		tables.put("cfg_equipments_image", new EquipmentsImageGen());
		tables.put("cfg_equipments_strengthen_cost",
				new EquipmentsStrengthenCostGen());
		tables.put("cfg_equipments_strengthen_rate",
				new EquipmentsStrengthenRateGen());
		tables.put("cfg_errorcode_en", new ErrorcodeEnGen());
		tables.put("cfg_errorcode_zh", new ErrorcodeZhGen());
		tables.put("cfg_items", new ItemsGen());
		tables.put("cfg_loading_tips_en", new LoadingTipsEnGen());
		tables.put("cfg_loading_tips_zh", new LoadingTipsZhGen());
		tables.put("cfg_map_info", new MapInfoGen());
		tables.put("cfg_mission", new MissionGen());
		tables.put("cfg_mission_aft", new MissionAftGen());
		tables.put("cfg_mission_pre", new MissionPreGen());
		tables.put("cfg_mission_target", new MissionTargetGen());
		tables.put("cfg_mission_text_en", new MissionTextEnGen());
		tables.put("cfg_mission_text_zh", new MissionTextZhGen());
		tables.put("cfg_mob_avatar", new MobAvatarGen());
		tables.put("cfg_mob_condition_ai", new MobConditionAiGen());
		tables.put("cfg_mob_info", new MobInfoGen());
		tables.put("cfg_mob_loop_ai", new MobLoopAiGen());
		tables.put("cfg_mob_npc_level", new MobNpcLevelGen());
		tables.put("cfg_mob_npc_unlock", new MobNpcUnlockGen());
		tables.put("cfg_mob_position", new MobPositionGen());
		tables.put("cfg_mob_reward_equipments", new MobRewardEquipmentsGen());
		tables.put("cfg_mob_reward_exp", new MobRewardExpGen());
		tables.put("cfg_mob_skill", new MobSkillGen());
		tables.put("cfg_mob_world_range", new MobWorldRangeGen());
		tables.put("cfg_mob_world_related", new MobWorldRelatedGen());
		tables.put("cfg_name_en", new NameEnGen());
		tables.put("cfg_name_zh", new NameZhGen());
		tables.put("cfg_question_answer_en", new QuestionAnswerEnGen());
		tables.put("cfg_question_answer_zh", new QuestionAnswerZhGen());
		tables.put("cfg_rank_reward", new RankRewardGen());
		tables.put("cfg_resource_url", new ResourceUrlGen());
		tables.put("cfg_reward", new RewardGen());
		tables.put("cfg_skills", new SkillsGen());
		tables.put("cfg_target", new TargetGen());
		tables.put("cfg_treasure_boxs", new TreasureBoxsGen());
		tables.put("cfg_treasure_boxs_reward", new TreasureBoxsRewardGen());
		tables.put("cfg_userinfos", new UserinfosGen());
		tables.put("cfg_weapons", new WeaponsGen());
		tables.put("cfg_weapons_image", new WeaponsImageGen());

		return tables;
	}

	/**
	 * Applies a response shaped as dataVersion plus datas, where datas maps a table key to rows
	 * keyed by id, and returns the version the caller should now hold. For example, oldDataVersion
	 * 5 and dataVersion 7 apply every listed row and return 7. Equal versions return
	 * oldDataVersion without reading datas, so that section may then be absent.
	 */
	public static int applyData(JSONObject result, int oldDataVersion,
			HashMap<String, JsonTable<? extends Jsonable>> configTables)
			throws JSONException {

		// A missing dataVersion throws JSONException out of the method before any table is
		// touched.
		int newDataVersion = result.getInt("dataVersion");

		System.out.println("ConfigManger old version: " + oldDataVersion
				+ " new version: " + newDataVersion);

		// Versions are compared only for equality, so a lower server version also triggers an
		// update.
		if (newDataVersion != oldDataVersion) {
			JSONObject datas = result.getJSONObject("datas");
			Iterator<?> tableKeys = datas.keys();
			while (tableKeys.hasNext()) {
				String tableKey = (String) tableKeys.next();

				LogUtil.d("NetConfigUtil", "got table key:", tableKey);

				JsonTable table = configTables.get(tableKey);
				// Sections for table names not registered in init are ignored rather than failing
				// the update.
				if (table != null) {
					JSONObject additionalData = datas
							.getJSONObject(tableKey);
					Iterator ids = additionalData.keys();
					LogUtil.d("NetConfigUtil", "append table key:", tableKey,
							" keys: ", ids, " data: ", additionalData);

					// Each row is keyed by its id, and its validate field decides whether the row
					// is kept or removed.
					while (ids.hasNext()) {
						String id = ids.next().toString();
						JSONObject val = additionalData.getJSONObject(id);
						// A validate value of 1 adds or replaces the row, and any other value
						// deletes the row with that id. A row lacking validate throws
						// JSONException. Rows already processed stay in place, but the caller
						// never receives the new version.
						if (val.getInt("validate") == 1)
							table.putData(val);
						else {
							Jsonable removedData = table.removeData(id);
							// The removed entry is used only for this log line.
							LogUtil.d("NetConfigUtil", "removed entry ", "id: ", id, " ", removedData);
						}

					}
				}
			}

			return newDataVersion;
		} else {
			return oldDataVersion;
		}
	}
}
