/*
 * Queues the effects of one NPC skill and plays them one at a time. npcInitSkills loads the list
 * and unblocks. Each updateOtherPlayerState then passes the current effect to npcUseSkillToView,
 * which blocks further playback and starts the matching monster view animation. The skill stays
 * blocked until npcEndCurrSkill moves to the next effect, or clears the list after the last one.
 * The CHANGE_DIRECTION effect commits the current effect to the model, syncs the view and ends it
 * directly. npcUseCurrSkillToModel commits the current effect at most once, using the effect's
 * applied flag.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBrotherController;
import com.calvitor.fa.application.map.sprite.controller.monster.InquisitorController;
import com.calvitor.fa.application.map.sprite.controller.monster.MonsterController;
import com.calvitor.fa.application.map.sprite.controller.monster.OgreBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.SnowmanBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.TankController;
import com.calvitor.fa.application.map.sprite.controller.monster.WorldBossController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.skill.npc.NpcSkillEffect;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.model.skill.npc.PlayerHeal;
import com.calvitor.fa.model.skill.npc.SetEffect;
import com.calvitor.fa.model.skill.npc.SetEffectDataUnit;
import com.calvitor.fa.model.skill.npc.Teleportation;

import java.util.List;

public abstract class NPCBattleController extends BaseBattleController {
  /**
   * Effects of the current NPC skill; null when none is pending.
   */
  protected List<NpcSkillEffect> npcSkillEffects;
  protected int currNpcSkillIndex;
  /**
   * True while an effect is playing, so the update loop does not start the same effect again.
   */
  private boolean isUsingNPCSkill = false;
  
  /**
   * NPCBattleController 专用
   * 
   * 记录当前Npc技能的id
   */
  protected int skillId;

  public NPCBattleController() {
    super();
  }

  /**
   * 根据技能效果类型和怪物形象，在显示层播放Npc技能
   */
  public void npcUseSkillToView(NpcSkillEffect effect) {
    // Blocks before dispatching, so the next update does not replay this effect while its
    // animation runs.
    blockNpcSkill();

    HeroController hc = playStageController.getActiveHero();
    // Dispatch uses the active hero's configured image id plus skillId. An id and skill pair not
    // matched below plays nothing and leaves the skill blocked.
    int monsterID = ConfigManager.getInstance().getMonsterImageId(hc.getPlayer().getPlayerType());
    switch (effect.getType()) {
      case NpcSkillEffect.PLAYER_DAMAGE: // 伤害
        PlayerDamage playerDamage = (PlayerDamage) effect;
        AbstractDamageHealDataUnit[] pds = playerDamage.getPlayerDamages();

        if(monsterID == 2101){//boar boss
        	if (this.skillId == 1010//firstSkill: swarm attack
        			||this.skillId == 1011) {//secondSkill:swarm attack
        	        BoarBossController boarBossController = (BoarBossController) hc;

        	        boarBossController.swarmAttack(pds);
        		}else if(this.skillId == 1030){//third skill:single attack
				    BoarBossController boarBossController = (BoarBossController) hc;
					
					boarBossController.singleAttack(pds);
				}
        }else if(monsterID == 2102){//boar
			BoarBrotherController monster = (BoarBrotherController) hc;
			monster.singleAttack(pds);
        }else if(monsterID == 2201){//ogre boss
        	if(this.skillId == 2020){//first:singleAttack
        		OgreBossController oboss = (OgreBossController)hc;
        		oboss.singleAttack(pds);
        	}else if(this.skillId == 2010){//second:swarmAttack
        		OgreBossController oboss = (OgreBossController)hc;
        		oboss.swarmAttack(pds);
        	}
        }else if(monsterID == 2301){//snowman boss
			if(this.skillId == 3020){
				MonsterController on = (MonsterController)hc;
				on.swarmAttack(pds);
			}else if(this.skillId == 3010){
				MonsterController on = (MonsterController)hc;
				on.singleAttack(pds);
			}
        }else if(monsterID == 2302){
			MonsterController on = (MonsterController)hc;
			on.singleAttack(pds);
        }else if(monsterID == 2401){//tank
			if (this.skillId == 4020) {
				 MonsterController on = (MonsterController)hc;
				 on.swarmAttack(pds);
			}else if(this.skillId == 4010||this.skillId == 4030){
				MonsterController on = (MonsterController)hc;
				on.singleAttack(pds);
			}
        }else if(monsterID == 2501){//inquisitor
        	if (this.skillId == 5040) {//five damage
				MonsterController monster = (MonsterController) hc;
				monster.swarmAttack(pds);
			}else if (this.skillId == 5010) {//single damage
			    MonsterController monster = (MonsterController) hc;
			    monster.singleAttack(pds);
		   }
        }if(monsterID == 101){//world boss
        	WorldBossController world = (WorldBossController)hc;
        	if(this.skillId == 1006){
        		world.beatFloarAttack(pds);
        	}else if(this.skillId == 1007){
        		world.icyWindAttack(pds);
        	}
        }
        break;

      case NpcSkillEffect.PLAYER_HEAL: // 治疗
        PlayerHeal playerHeal = (PlayerHeal) effect;
        AbstractDamageHealDataUnit[] pheals = playerHeal.getPlayerHeals();
        if(monsterID==2201){
        	OgreBossController oboss = (OgreBossController)hc;
            oboss.heal(pheals);
        }else if(monsterID==2501){
        	InquisitorController inq = (InquisitorController)hc;
        	inq.heal(pheals);
        }
        break;

      case NpcSkillEffect.SET_EFFECT: // 设置效果
        SetEffect setEffect = (SetEffect) effect;
        SetEffectDataUnit[] setEffects = setEffect.getSetEffects();
        if(monsterID==2401){
        	// Only the first data unit is read: effect 1 with flag 11 starts invincibility, and
        	// flag 10 ends it.
        	SetEffectDataUnit se = setEffects[0];
        	if (se.getEffect() == 1) {
				if(se.getFlag()==11){//invincible
					TankController tank = (TankController)hc;
					tank.invincible();
				} else if(se.getFlag()==10){//invincible cancel
					TankController tank = (TankController)hc;
					tank.endInvincible();
				}
			}
        }else if(monsterID==2501){
        	SetEffectDataUnit se = setEffects[0];
        	if(se.getEffect()==1){
        		if(se.getFlag()==11){
        			InquisitorController inquisitor = (InquisitorController)hc;
        			inquisitor.invincible();
        		}else if(se.getFlag()==10){
        			InquisitorController inquisitor = (InquisitorController)hc;
        			inquisitor.endInvincible();
        		}
        	}
        }
        break;

      case NpcSkillEffect.ADD_PLAYER: // 召唤
        AddPlayer addPlayer = (AddPlayer) effect;
        Player[] summons = addPlayer.getPlayers();
        if(monsterID==2101)
        {
        	BoarBossController otherController = (BoarBossController) hc;
            otherController.summon(summons);
        }else if(monsterID==2301){
        	SnowmanBossController otherController = (SnowmanBossController) hc;
            otherController.summon(summons);
        }
        break;

      case NpcSkillEffect.TELEPORTATION: // 瞬移
        Teleportation tele = (Teleportation) effect;
        
        if(monsterID==2101)
        {
        	BoarBossController bc = (BoarBossController)hc;
        	bc.sprint(tele.getX(), tele.getY());
        }

        break;
      case NpcSkillEffect.CHANGE_DIRECTION: // 技能结束
        // The only branch that finishes the skill itself: it commits the effect, aligns the view
        // with the model and advances.
        npcUseCurrSkillToModel();
        hc.syncDirectionAndPosition();
        npcEndCurrSkill();
        break;

    }
  }

  /**
   * 把当前Npc技能效果提交到model
   */
  public void npcUseCurrSkillToModel() {
    LogUtil.d(this, "use to model curr skill: ", npcSkillEffects == null ? "none skill effects"
            : npcSkillEffects.get(currNpcSkillIndex));
    
    // The applied flag keeps an effect from being committed twice, even if this is called again.
    if (npcSkillEffects != null && currNpcSkillIndex < npcSkillEffects.size()) {
      NpcSkillEffect currSkill = npcSkillEffects.get(currNpcSkillIndex);

      if (!currSkill.isApplied()) {
        currSkill.commit(_model);
        currSkill.setApplied(true);
      }
    }
  }

  public void npcInitSkills(int monsterSkillId, List<NpcSkillEffect> skillEffects) {
	  // Replaces any earlier list, restarts at the first effect and unblocks, so the next update
	  // plays it.
	  this.skillId = monsterSkillId;
	  
      this.currNpcSkillIndex = 0;
      this.npcSkillEffects = skillEffects;
      unblockNpcSkill();
  }

  protected void markNpcSkills() {
    if (npcSkillEffects != null) {
      for (int i = 0; i < npcSkillEffects.size(); i++) {
        NpcSkillEffect skillEffect = npcSkillEffects.get(i);
        // Marks every queued effect as applied, so npcUseCurrSkillToModel will not commit any of
        // them.
        skillEffect.setApplied(true);
      }
    }
  }

  /**
   * 结束当前NPC技能，如果仍然有后续技能，则触发后续，否则清理剩余技能。
   */
  public void npcEndCurrSkill() {
    // With three effects and index 1, the index moves to 2 and playback unblocks; at index 2 the
    // list is cleared instead.
    if (npcSkillEffects != null && currNpcSkillIndex + 1 < npcSkillEffects.size()) {
      ++currNpcSkillIndex;
      unblockNpcSkill();
    } else {
      this.onAllNpcSkillUsed();
    }
  }

  protected void onAllNpcSkillUsed(){
    npcSkillEffects = null;
    currNpcSkillIndex = 0;
  }

  @Override
  protected void updateOtherPlayerState(long dt) {
    // Plays the current effect only if a list exists, nothing is in progress and the index is in
    // range.
    if ((npcSkillEffects != null) && !isUsingNPCSkill && currNpcSkillIndex < npcSkillEffects.size()) {
      NpcSkillEffect currSkill = npcSkillEffects.get(currNpcSkillIndex);
      npcUseSkillToView(currSkill);
    }
  }

  private void blockNpcSkill(){
    isUsingNPCSkill = true;
  }

  private void unblockNpcSkill(){
    isUsingNPCSkill = false;
  }




}
