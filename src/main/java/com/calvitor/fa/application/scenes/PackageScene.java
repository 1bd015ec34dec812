/*
 * Runs the package screen. It binds its texture group and runs the window's guide check on each
 * load. When user info changes, it refreshes the user info. It also passes the server's buff
 * remaining time and a sold item's ugid to the package window.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageScene extends SimpleScene
{
	public PackageScene() 
	{
		super("PackageWindow");
	}

	@Override
	protected void onSceneLoaded() 
	{
		super.onSceneLoaded();
		
		// Bound on each load rather than in the constructor as the other scenes do.
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
		((PackageWindow)getDefaultWindow()).checkGuide();
	}
	
	@Override
    protected boolean handleLogicMessage(GameMessage message) 
    {
    	super.handleLogicMessage(message);
    	// A user info change refreshes the user info while the default window is a PackageWindow.
    	if(message.id == LogicMessages.MSG_USER_INFO_CHANGED)
		{
    		if(getDefaultWindow() instanceof PackageWindow)
			{
				((PackageWindow)getDefaultWindow()).setUserInfo();
			} 
		}
    	return true;
	}
	
	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)throws JSONException 
	{
		super.handleRpcMessageImpl(response);
		JSONObject responseResult = (JSONObject)response.result;
		
		// Unlike the message handler, these casts have no instanceof check, so a default window
		// that is not a PackageWindow throws ClassCastException.
		if(response.command.equals("Buff.useBuffItem"))
		{
			int remainTime = responseResult.getInt("remainTime");
			((PackageWindow)getDefaultWindow()).useBuffItem(remainTime);
		}
		else if(response.command.equals("Package.sell"))
		{
			int ugid = responseResult.getInt("ugid");
			((PackageWindow)getDefaultWindow()).sellSuccess(ugid);
		}
		// Other commands are ignored and true is still returned.
		return true;
	}
}
