/*
 * Parses game textures on one background thread that starts when the singleton is built. The
 * thread first loads config and restores animation data from flash.data; it then waits at the
 * texture loop until resume is called. The loop walks TEXTURES_LIST list by list: the first three
 * lists go into the main, vs and battle groups, and the fourth is parsed with no group. Results
 * are reported through the message manager, and pause and resume toggle a volatile flag that is
 * checked only between textures.
 */
package com.calvitor.fa;

import com.calvitor.fa.animation.parser.FlashAnimCache;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.texture.TextureGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ResourceParserManager
{

	/**
	 * The row order must match groups: rows 0 to 2 pair with groups[0] to groups[2], and row 3 has
	 * no group.
	 */
	public static final String[][] TEXTURES_LIST = new String[][] 
	{ TextureGroups.MAIN_TEXTURES, TextureGroups.VS_TEXTURES, TextureGroups.BATTLE_TEXTURES, DefaultTextures.value };

	/**
	 * The instance is created eagerly, so loading this class starts the parser thread.
	 */
	private static final ResourceParserManager _instance = new ResourceParserManager();

	public static ResourceParserManager getInstance()
	{
		return _instance;
	}

	public final TextureGroup coverGroup = new TextureGroup("cover_group");
	public final TextureGroup mainGroup = new TextureGroup("main_group");
	public final TextureGroup vsGroup = new TextureGroup("vs_group");
	public final TextureGroup battleGroup = new TextureGroup("battle_group");
	/**
	 * The order must match the first three rows of TEXTURES_LIST. coverGroup is not in this array.
	 */
	public TextureGroup[] groups = new TextureGroup[] { mainGroup, vsGroup, battleGroup };
	private ParserThread thread = null;

	private ResourceParserManager()
	{
		thread = new ParserThread();
		// The flag already starts true, so this call changes nothing; the thread still begins
		// suspended.
		thread.pauseThread();
		thread.start();
	}

	public void pause()
	{
		thread.pauseThread();
	}

	public void resume()
	{
		thread.resumeThread();
	}

	private class ParserThread extends Thread
	{

		/**
		 * volatile makes a flag written by the caller's thread visible to the parser thread
		 * without locking.
		 */
		private volatile boolean threadSuspended = true;
		/**
		 * Together with uriIndex, this keeps the position across pauses, so resuming continues at
		 * the next texture.
		 */
		private int groupIndex = 0;
		private int uriIndex = 0;

		@Override
		public void run()
		{
			try
			{
				// Config and animation loading run as soon as the thread starts, whether or not it
				// is suspended. Only the texture loop waits.
				if(ConfigManager.getInstance().load()) {
					HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_FINISH_LOAD_CONFIG);

					FileHandle file = HUB.fileManager.FileHandle("flash.data");
					FlashAnimCache.getInstance().restoreMotionData(file.read());
					
					parseTextures();
					
					HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_FINISH_PARSER_TEXTURES);
				}
				else
				{
					HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_CONFIG_INFO_LOAD_FAIL);
				}				
			}
			catch (InterruptedException e)
			{
				// An interrupt during wait is rethrown unchecked, which ends the thread.
				throw new RuntimeException(e);
			}
		}

		public void pauseThread()
		{
			// This only sets the flag. A texture that is already being parsed finishes, and the
			// thread stops before the next one.
			if (!threadSuspended)
			{
				threadSuspended = true;
			}
		}

		public void resumeThread()
		{
			if (threadSuspended)
			{
				threadSuspended = false;
				// notify must be called while holding this thread object's monitor, because
				// parseTextures waits on the same monitor.
				synchronized (this)
				{
					this.notify();
				}
			}
		}
		
		private void cacheXml(){
			FlashAnimCache.getInstance().initAnims();

			FileHandle flash = HUB.fileManager.FileHandle("flash.data", FileManager.FileType.External);
			
			File cacheFile = flash.getFile();
			
			try
			{
				if(cacheFile.exists())
				{
					cacheFile.delete();
				}
				
				FlashAnimCache.getInstance().saveMotionData(new FileOutputStream(cacheFile));
				
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		private void parseTextures() throws InterruptedException
		{
			while (true)
			{
				if (threadSuspended)
				{
					synchronized (this)
					{
						// The loop re-checks the flag after each wake-up, so a spurious wake-up or
						// a pause that comes back quickly sends the thread back to waiting.
						while (threadSuspended)
						{
							wait();
						}
					}
				}

				String uri = TEXTURES_LIST[groupIndex][uriIndex];

				// When groupIndex is 3, the fourth list (DefaultTextures) is parsed without a
				// group, because groups has only three entries.
				if (groupIndex < groups.length)
				{
					HUB.textureManager.parseTexture(uri, groups[groupIndex]);
				}
				else
				{
					HUB.textureManager.parseTexture(uri);
				}

				uriIndex++;

				// When the last entry of a list is reached, the position moves to the start of the
				// next list. After the final list the method returns.
				if (uriIndex >= TEXTURES_LIST[groupIndex].length)
				{
					uriIndex = 0;
					groupIndex++;

					if (groupIndex >= TEXTURES_LIST.length)
						return;
				}

			}
		}
	}

}
