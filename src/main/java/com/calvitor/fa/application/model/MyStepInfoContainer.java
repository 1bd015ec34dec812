/*
 * Keeps locally recorded StepInfo entries in order, numbering them from 0, and remembers the id of
 * the last step sent. getNewStepsToSend returns every step whose id is greater than that id. The
 * caller must report the last id it sent through markSended, which also counts the sends; clear
 * resets everything.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.model.StepInfo;

import java.util.ArrayList;
import java.util.List;

public class MyStepInfoContainer {
  private List<StepInfo> stepList = new ArrayList<StepInfo>();


  private int sendedId = -1;
  private int sendedCount;

  public void addStep(StepInfo step) {
    // Ids follow the list's last id: 0, 1, 2… and start from 0 again after clear.
    step.id = getLastStepId() + 1;
    stepList.add(step);
  }

  public StepInfo getLastStep() {
    return stepList.size() > 0 ? stepList.get(stepList.size() - 1) : null;
  }

  public int getLastStepId() {
    StepInfo lastStep = getLastStep();
    return lastStep != null ? lastStep.id : -1;
  }

  public void clear() {
    stepList.clear(); // 清空list，进行清理动作
    sendedId = -1;
    sendedCount = 0;
  }

  public int getSendedCount() {
    return sendedCount;
  }

  public void markSended(int sendedId) {
    this.sendedId = sendedId;
    ++sendedCount;
  }

  /**
   * Returns null, not an empty array, when nothing new is pending.
   */
  public StepInfo[] getNewStepsToSend() {
    int newCount = getNewStepCount();
    if (newCount > 0) {
      int startIndex = getNewStepsStartIndex();

      List<StepInfo> newSteps = new ArrayList<StepInfo>();
      for (int i = startIndex; i < stepList.size(); i++) {
        StepInfo step = stepList.get(i);
        newSteps.add(step);
      }

      StepInfo[] stepInfos = new StepInfo[newSteps.size()];
      newSteps.toArray(stepInfos);

      return stepInfos;
    } else
      return null;
  }

  public int getNewStepCount() {
    int startIndex = getNewStepsStartIndex();
    int count = stepList.size() - startIndex;

    return count;
  }

  /**
   * Finds the first step with an id above sendedId: with ids 0–4 and sendedId 2 it returns 3, so
   * getNewStepCount gives 2. If none is newer it returns the list size, giving a count of 0.
   */
  public int getNewStepsStartIndex() {
    int index = stepList.size();
    for (int i = 0; i < stepList.size(); i++) {
      StepInfo step = stepList.get(i);
      // 如果 step.id == sendedId,应该算作已发送过的
      if (step.id > sendedId) {
        index = i;
        break;
      }
    }

    return index;
  }
}
