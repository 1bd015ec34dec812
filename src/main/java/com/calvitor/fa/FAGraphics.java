/*
 * Sets up and drives the game's OpenGL drawing on top of BaseGraphics. On create it parses the
 * cover textures, builds the font set, creates an extra scene view and switches to the Cover
 * scene. After the GL context is rebuilt, loadGLResource reloads textures and then resumes the
 * resource parser. Each frame clears the colour and depth buffers, resets the shared renderer and
 * hands drawing to the scene view manager. Fonts are held by FontManager: one text pool over a
 * 512x1024 buffer texture with three TrueType faces, plus bitmap fonts whose textures are looked
 * up by name.
 */
package com.calvitor.fa;

import android.content.Context;
import android.graphics.Typeface;

import com.calvitor.fa.application.ui.widget.layout.Screen;
import com.calvitor.fa.base.BaseGraphics;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.texture.EmptyTextureFile;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

public class FAGraphics extends BaseGraphics
{

	public FAGraphics(Context context)
	{
		super(context);
	}

	@Override
	public void create()
	{
		// Textures are parsed before createFonts runs, because createFonts fetches every bitmap
		// font texture by name from the same texture manager.
		HUB.textureManager.parseTextures(TextureGroups.COVER_TEXTURES);
		createFonts();

		HUB.sceneViewManager.createAdditionalView();
		// The extra view is created before the first scene switch, so the Cover scene starts with
		// that view already in place.
		HUB.sceneManager.switchTo(SceneEnum.Cover, false);
		HUB.sceneManager.clearLog();
	}

	@Override
	public void loadGLResource()
	{
		// Textures are reloaded first, and only then is the resource parser resumed.
		HUB.textureManager.reloadTextures();
		HUB.activity.getResourceParserManager().resume();
	}

	@Override
	public void onResize()
	{
		// The return value is ignored; the call is made for what it does with the new width and
		// height, and it runs before the scene views resize.
		Screen.isSupported(this.width, this.height, true);
		HUB.sceneViewManager.onResize();
	}

	@Override
	public void render(GL10 gl)
	{
		// Both write masks are turned on before glClear because glClear obeys them. If an earlier
		// draw had left depth or colour writes off, those buffers would keep the previous frame's
		// contents.
		gl.glDepthMask( true );
		gl.glColorMask( true, true, true, true );
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

		// The renderer is reset every frame before any scene view draws into it.
		HUB.renderer.reset();
		HUB.sceneViewManager.draw( gl );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The pool exists only after createFonts has run, so a pause or resume before create skips
		// it. Pause and resume both call resign on the pool.
		if(FontManager.getInstance().getTextPool() != null)
		{
			FontManager.getInstance().getTextPool().resign();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(FontManager.getInstance().getTextPool() != null)
		{
			FontManager.getInstance().getTextPool().resign();
		}
	}

	private void createFonts()
	{
		// The manager is reset before the text pool and every bitmap font below are created and
		// registered into it.
		FontManager.reset();

		// The texture starts at the origin and spans the file's wrapped width and height. It is
		// registered with the texture manager, file first, and loaded before the text pool is
		// built on it.
		EmptyTextureFile textFile = new EmptyTextureFile("fonts/textbuffer.jpg", 512, 1024);
		Texture t = new Texture("fonts/textbuffer", textFile, 0, 0, textFile.getWrappedWidth(), textFile.getWrappedHeight());
		HUB.textureManager.registerTextureFile(textFile);
		HUB.textureManager.registerTexture(t);
		t.load();
		TextPool pool = FontManager.getInstance().creatTextPool(t);

		// The three TrueType faces are read from the asset manager and stored in the pool under
		// the keys given here.
		pool.addFont("arial_0", Typeface.createFromAsset(HUB.fileManager.getAssetManager(), "fonts/arial_0.ttf"));
		pool.addFont("ARLRDBD", Typeface.createFromAsset(HUB.fileManager.getAssetManager(), "fonts/ARLRDBD.TTF"));
		pool.addFont("comic_0", Typeface.createFromAsset(HUB.fileManager.getAssetManager(), "fonts/comic_0.ttf"));


		// 纹理字体
		BitmapFont font = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/countdown_1"), "0123456789", 10, -5 );
		// In every bitmap font here, the third argument equals the length of the character string.
		// For example, "0123456789" goes with 10 and "012345" with 6. Each font's name is then set
		// to the same path used to look up its texture before the font is registered.
		font.name = "fonts/texturefont/countdown_1";
		FontManager.getInstance().registFont( font );
		BitmapFont font2 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/countdown_2"), "012345", 6, -5 );
		font2.name = "fonts/texturefont/countdown_2";
		FontManager.getInstance().registFont( font2 );
		// This is the only font with a positive last argument; the others pass 0 or a negative
		// value.
		BitmapFont font3 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/wind_4"), "01234", 5, 5 );
		font3.name = "fonts/texturefont/wind_4";
		FontManager.getInstance().registFont( font3 );
		// The character set adds '+' after the ten digits, so the count is 11.
		BitmapFont font4 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/accounts_n"), "0123456789+", 11, 0 );
		font4.name = "fonts/texturefont/accounts_n";
		FontManager.getInstance().registFont( font4 );
		BitmapFont font5 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/accounts_total_n"), "0123456789+", 11, -5 );
		font5.name = "fonts/texturefont/accounts_total_n";
		FontManager.getInstance().registFont( font5 );
		// The character set adds '-' after the ten digits, which gives 11.
		BitmapFont font6 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/attack_n_s"), "0123456789-", 11, -3 );
		font6.name = "fonts/texturefont/attack_n_s";
		FontManager.getInstance().registFont( font6 );
		BitmapFont font7 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/attack_n_b"), "0123456789-", 11, -5 );
		font7.name = "fonts/texturefont/attack_n_b";
		FontManager.getInstance().registFont( font7 );
		BitmapFont font8 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/level_up"), "0123456789", 10, -5 );
		font8.name = "fonts/texturefont/level_up";
		FontManager.getInstance().registFont( font8 );
		BitmapFont font9 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/personal_right_tab_solution_n"), "0123456789", 10, -5 );
		font9.name = "fonts/texturefont/personal_right_tab_solution_n";
		FontManager.getInstance().registFont( font9 );
		BitmapFont font10 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/total_n"), "0123456789+", 11, 0 );
		font10.name = "fonts/texturefont/total_n";
		FontManager.getInstance().registFont( font10 );
		BitmapFont font11 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/font_bloon"), "0123456789", 10, 0 );
		font11.name = "fonts/texturefont/font_bloon";
		FontManager.getInstance().registFont( font11 );
		BitmapFont font12 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/font_pow"), "0123456789", 10, 0 );
		font12.name = "fonts/texturefont/font_pow";
		FontManager.getInstance().registFont( font12 );

		BitmapFont font13 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/pve_map_font"), "0123456789-", 11, -5 );
		font13.name = "fonts/texturefont/pve_map_font";
		FontManager.getInstance().registFont( font13 );
		
		// The character set has two extra symbols, 'x' and '+', so the count rises to 12.
		BitmapFont font14 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/ranking_font"), "0123456789x+", 12, -3 );
		font14.name = "fonts/texturefont/ranking_font";
		FontManager.getInstance().registFont( font14 );
		
		BitmapFont font15 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/lv_font"), "0123456789", 10, 0 );
		font15.name = "fonts/texturefont/lv_font";
		FontManager.getInstance().registFont( font15 );
		
		BitmapFont font16 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/skill_upgrade_n"), "0123456789", 10, 0 );
		font16.name = "fonts/texturefont/skill_upgrade_n";
		FontManager.getInstance().registFont( font16 );
		
		BitmapFont font17 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/mall_item_n"), "0123456789+", 11, 0 );
		font17.name = "fonts/texturefont/mall_item_n";
		FontManager.getInstance().registFont( font17 );
		
		BitmapFont font18 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/win_font"), "0123456789", 10, 0 );
		font18.name = "fonts/texturefont/win_font";
		FontManager.getInstance().registFont( font18 );
		
		BitmapFont font19 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/charge_coin_n"), "0123456789", 10, 0 );
		font19.name = "fonts/texturefont/charge_coin_n";
		FontManager.getInstance().registFont( font19 );
		
		BitmapFont font20 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/charge_crystal_n"), "0123456789", 10, 0 );
		font20.name = "fonts/texturefont/charge_crystal_n";
		FontManager.getInstance().registFont( font20 );
		
		// The character set adds ':' after the digits, giving 11 characters.
		BitmapFont font21 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/ued_time"), "0123456789:", 11, 0 );
		font21.name = "fonts/texturefont/ued_time";
		FontManager.getInstance().registFont( font21 );
		
		// This is the last registration; any bitmap font added later follows the same lookup, name
		// and register pattern.
		BitmapFont font22 = new BitmapFont( HUB.textureManager.getTextureByName("fonts/texturefont/result_fight_n"), "0123456789", 10, 0 );
		font22.name = "fonts/texturefont/result_fight_n";
		FontManager.getInstance().registFont( font22 );
	}

}
