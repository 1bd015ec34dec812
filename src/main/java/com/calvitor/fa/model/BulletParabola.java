package com.calvitor.fa.model;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.config.MapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A projectile on a gravity parabola with y growing upward; _x is the bullet's horizontal center
 * and _y its bottom edge.
 */
public class BulletParabola {

	private static final int OUTLINE_POINTS_NUM = 128;

	/**
	 * Static and shared, so a change affects every bullet, even one already in flight.
	 */
	public static int _velocityPerPow = 80;
	
	public static float _g = 0.0009f;
	private float _vx; 
	private float _vy; 
	private float _dx; 
	private float _dy; 
	private float _x; //current x
	private float _y; //current y
	private float _ox; //launch x
	private float _oy; //launch y
	private float _n; //_dy - _oy
	
	private float _centerX; 
	private float _centerY; 
	
	private boolean _downward;
	private boolean _overMiddle;
	
	/**
	 * the coefficient of wind
	 */
	public static int _windRatio = 2000;
	/**
	 * the wind velocity
	 */
	private int _wind;
	
	/**
	 * bullet's shape
	 */
	private MapModel _bullet;
	
	/**
	 * the resulting crater of bullet explosion
	 */
	private MapModel _crater;
	
	private long _launchPlayerId;
	
	private boolean _isCollision;//true means the bullet has hit the landform or a player
	private boolean _isOut; //true means the bullet is out of the scope of battle
	private boolean _validate; //set true on launch, false after inValidate()
	
	private Landform _landform;
	
	private List<Player> _playerList; 
	
	private float _collisionX;
	
	private float _collisionY;
	
	private List<Vector2f> _outlinePoints; //bullet's outline points in order to detecting collison accurately
	
	private BattleModel.LandformMode _landformMode;
	
	private int id;
	
	public BulletParabola(int id, Landform landform, List<Player> playerList,BattleModel.LandformMode landformMode) {
		super();
		this.id = id;
		_landform = landform;
		_playerList = playerList;
		_landformMode = landformMode;
		_outlinePoints = new ArrayList<Vector2f>();
		
		initOutlinePoints();
	}
	
	
	
	public int getId() {
		return id;
	}



	private void initOutlinePoints()
	{
		for (int i = 0; i < OUTLINE_POINTS_NUM; i++) 
		{
			_outlinePoints.add(new Vector2f());
		}
	}
	
	/**
	 * Outline points sit on a circle shifted by radius, so they span 0 to 2*radius like the bullet
	 * box: with radius 10, point 0 is (20, 10) and point 32 is (10, 20).
	 */
	private void setOutlinePoints(int radius)
	{
		float radian = (float)(Math.PI * 2 / _outlinePoints.size());
		for (int i = 0; i < _outlinePoints.size(); i++) 
		{
			_outlinePoints.get(i).x = (float)(radius * Math.cos(i * radian)) + radius;
			_outlinePoints.get(i).y = (float)(radius * Math.sin(i * radian)) + radius;
		}
	}
	
	
	public void launch(float ox, float oy, float dx, float dy, long playerId, boolean isPlane, MapModel bullet, MapModel crater)
	{
		_ox = ox;
		_oy = oy;
		_x = ox;
		_y = oy;
		
		calcV(ox, oy, dx, dy);
		_bullet = bullet;
		_crater = crater;
		_isCollision = false;
		_isOut = false;
		_overMiddle = false;
		_launchPlayerId = playerId;
		_isPlane = isPlane;
		_validate = true;
		_centerX = bullet.getWidth() / 2;
		_centerY = bullet.getHeight() / 2;
		// calcCollisionPoint() adds onto these without clearing them, so each launch must zero
		// them.
		_collisionX = 0;
		_collisionY = 0;
		setOutlinePoints(bullet.getWidth() / 2);
	}
	
	/**
	 * An aim offset of 160 gives a velocity of 2 per time unit. t is the time to the apex, so _n
	 * equals vy*vy/(2*_g) and is never negative: vy 0.6 with _g 0.0009 gives t near 667 and _n
	 * 200.
	 */
	private void calcV(float ox, float oy, float dx, float dy)
	{
                _vx = (dx - ox) / _velocityPerPow;
                _vy = (dy - oy) / _velocityPerPow;
                
                //if the direction of _vy is +y, set _downward false;
                if(_vy >= 0)
                {
                	_downward = false; //means _y will increase
                }
                else
                {
                	_downward = true; //means _y will decrease
                }
                
                float t = Math.abs(_vy / _g);
                if((_vx >= 0 && _vy >= 0) || (_vx <= 0 && _vy <= 0))
                {
    				_dx = ox + Math.abs(_vx) * t;
                } 
                else
                {
                	_dx = ox - Math.abs(_vx) * t;
                }
				_dy = oy + Math.abs(_vy) * t - _g * t * t / 2;
				_n = _dy - oy;
	}
	
	public int getWind() {
		return _wind;
	}



	public void update(long time)
	{
		//if bullet is collision or is out, just return 
		if(_isCollision || _isOut)
		{
			return;
		}
		if(_bullet == null || _crater == null)
		{
			return;
		}
		_x += _vx * time;
		_y += _vy * time - _g * time * time / 2;
		
		changeVelocity(time);
		
		
		if(judgeOut())
		{
			_isOut = true;
		}
		else//check collision with landform or player
		{
			// Passes the bullet's left and top edges. A plane hit gets no collision point, so the
			// explosion uses the bullet position.
			if(_landform.intersects(_bullet, _x - _bullet.getWidth() / 2, _y + _bullet.getHeight())){// if collision with landform
				_isCollision = true;
				//calculate the collision point, because crater explode need the point
				if(!_isPlane)
					calcCollisionPoint();
			}
			else if(checkCollisionWithPlayers())
			{
				_isCollision = true;
			}
		}
	}
	
	private void calcCollisionPoint()
	{
		int count = 0;
		for (int i = 0; i < _outlinePoints.size(); i++) 
		{
			Vector2f point = _outlinePoints.get(i);
			float xx = _x + point.x - _centerX;
			float yy = _y + point.y;
			if(_landform.contains(xx, yy))
			{
				_collisionX += xx;
				_collisionY += yy;
				count++;
			}
		}
		if(count != 0)
		{
			_collisionX /= count;
			_collisionY /= count;
		}
	}
	
	/**
	 * A stored value of exactly 0 counts as unset; the fallback is the bullet center, _x and _y +
	 * _centerY.
	 */
	public float getCollisonX()
	{
		return _collisionX != 0 ? _collisionX : _x;
	}
	
	public float getCollisionY()
	{
		return _collisionY != 0 ? _collisionY : _y + _centerY;
	}

	//judge out point
	private boolean judgeOut()
	{
		// There is no upper bound, so a bullet above the field keeps flying.
		float t = _y + _bullet.getHeight();
		if(_x + _bullet.getWidth() / 2  < 0 || _x - _bullet.getWidth() / 2 > _landform.getWidth() || t < 0)
		{
			return true;
		}
		return false;
	}
	
	private boolean _isPlane;
	
	//calculate the collision point take part in with player's shape rect.
	//collision with player is detectd by circle and box collision detection.
	private boolean checkCollisionWithPlayers()
	{
		if(_isPlane)
		{
			return false;
		}
		// Stops at the first hit, so list order decides which player is struck.
		for (int i = 0; i < _playerList.size(); i++) 
		{
			Player p = _playerList.get(i);
			if(p.getId() != _launchPlayerId && !p.isDead())
			{
				float bulletCircleCenterX = _x;
				// The bullet is tested as a circle of radius 25 resting on _y, whatever its shape
				// size.
				float bulletCircleCenterY = _y + 25;
				float bulletCircleR = 25;
				
				float playerRectX = p.getX();
				float playerRectY = p.getY() + p.getHeight() / 2;
				float playerRectWidth = p.getWidth() - 10;
				float playerRectheight = p.getHeight() + 0;
				
				
				if(checkCollisonBetweenCircleAndRect(bulletCircleCenterX, bulletCircleCenterY, bulletCircleR, 
						playerRectX, playerRectY, playerRectWidth, playerRectheight))
				{
					calcCollisionPoint(p);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The rectangle is given by center and size. A circle center beyond a corner needs that corner
	 * within the radius; any other box overlap is a hit. Radius 25 with the center 20 short of a
	 * corner on both axes overlaps the box, but the corner is 28 away, so no hit.
	 */
	private boolean checkCollisonBetweenCircleAndRect(float bulletCircleCenterX, float bulletCircleCenterY, float bulletCircleR, 
			float playerRectX, float playerRectY, float playerRectWidth, float playerRectheight)
	{
		float halfW = playerRectWidth / 2;
		float halfH = playerRectheight / 2;
		
		if((bulletCircleCenterX + bulletCircleR) < (playerRectX - halfW) || (bulletCircleCenterX - bulletCircleR) > (playerRectX + halfW) ||
				(bulletCircleCenterY - bulletCircleR) > (playerRectY + halfH) ||
				(bulletCircleCenterY + bulletCircleR) < (playerRectY - halfH))
		{
			return false;
		}
		else
		{
			if(bulletCircleCenterX < (playerRectX - halfW) && bulletCircleCenterY < (playerRectY - halfH))
			{
				if(Math.sqrt((playerRectX - halfW - bulletCircleCenterX) * (playerRectX - halfW - bulletCircleCenterX) + 
						(playerRectY - halfH - bulletCircleCenterY) * (playerRectY - halfH - bulletCircleCenterY)) > bulletCircleR)
				{
					return false;
				}
				else
					return true;
			}
			else if(bulletCircleCenterX < (playerRectX - halfW) && bulletCircleCenterY > (playerRectY + halfH))
			{
				if(Math.sqrt((playerRectX - halfW - bulletCircleCenterX) * (playerRectX - halfW - bulletCircleCenterX) + 
						(playerRectY + halfH - bulletCircleCenterY) * (playerRectY + halfH - bulletCircleCenterY)) > bulletCircleR)
				{
					return false;
				}
				else
					return true;
			}
			else if(bulletCircleCenterX > (playerRectX + halfW) && bulletCircleCenterY < (playerRectY - halfH))
			{
				if(Math.sqrt((playerRectX + halfW - bulletCircleCenterX) * (playerRectX + halfW - bulletCircleCenterX) + 
						(playerRectY - halfH - bulletCircleCenterY) * (playerRectY - halfH - bulletCircleCenterY)) > bulletCircleR)
				{
					return false;
				}
				else
					return true;
			}
			else if(bulletCircleCenterX > (playerRectX + halfW) && bulletCircleCenterY > (playerRectY + halfH))
			{
				if(Math.sqrt((playerRectX + halfW - bulletCircleCenterX) * (playerRectX + halfW - bulletCircleCenterX) + 
						(playerRectY + halfH - bulletCircleCenterY) * (playerRectY + halfH - bulletCircleCenterY)) > bulletCircleR)
				{
					return false;
				}
				else
					return true;
			}
			return true;
		}
	}
	
	private void calcCollisionPoint(Player p)
	{
		_collisionX = 0;
		_collisionY = 0;
		if(_isPlane)
		{
			return ;
		}
		int count = 0;
		for (int i = 0; i < _outlinePoints.size(); i++) 
		{
			Vector2f point = _outlinePoints.get(i);
			float xx = _x + point.x - _centerX;
			float yy = _y + point.y;
			if(xx > p.getX() - p.getWidth() / 2 + 5 && xx < p.getX() + p.getWidth() / 2 - 5 &&
					yy > p.getY() + 0 && yy < p.getY() + p.getHeight() - 0)
			{
				_collisionX += xx;
				_collisionY += yy;
				count++;
			}
		}
		if(count != 0)
		{
			_collisionX /= count;
			_collisionY /= count;
		}
	}

	/**
	 * Moves the launch x onto a parabola with the same apex and the new _vx, since dropping _n
	 * takes sqrt(2*_n/_g). With _n 200, _g 0.0009 and _vx 0.3, _ox becomes _dx - 200.
	 */
	private void changeStartPoint()
	{
		if(_dy >= _oy)
		{
			_ox = (float)(_dx - _vx / Math.sqrt(_g / 2 / _n));
		}
		else 
		{
			_ox = (float)(_dx - _vx / Math.sqrt(-3 * _g / 2 / _n));
		}
	}
	
	/**
	 * adjusts the x velocity by the wind once the bullet has passed the middle point,
	 * then applies gravity to the y velocity
	 * @param time
	 */
	private void changeVelocity(long time)
	{
		// Wind changes _vx once per flight, on the first update past the apex, and never for a
		// vertical shot where _dx equals _ox.
		if(!_overMiddle && _wind != 0)
		{
			//the trajectory angle isn't equal to the wind gravity angle(front-down, _wind > 0, 0 < angle < 90),
			//adjust it
			if(_dx > _ox && _x > _dx)//the bullet has passed the highest middle point and is flying to the front-down
			{
				//when adjust the velocity by wind, method same as gravity adjustment, we only needs the x component influence by 
				//wind, calculate which should increase or decrease.
				float ratio = _wind * _n / _windRatio;
				// Wind 2 with _n 200 gives ratio 0.2, so _vx grows 20%; the 0.8 limit keeps at
				// least 20% of _vx and never reverses it.
				ratio = ratio > -0.8f ? ratio : -0.8f;
				
				_vx += _vx * ratio;
				changeStartPoint();
				_overMiddle = true;
			}
			else if(_dx < _ox && _x < _dx)//the bullet has passed the highest middle point and is flying to the back-down
			{
				float ratio = _wind * _n / _windRatio;
				ratio = ratio < 0.8f ? ratio : 0.8f;//when _wind < 0, the flying direction is to the back-down, _vx should increase
				_vx -= _vx * ratio;
				changeStartPoint();
				_overMiddle = true;
			}
		}
		
		_vy -= _g * time;
	}
	
	//true means direction is right
	public static float getVelocityChangeRatioByWind(boolean direction, int wind, float n)
	{
		// Must match changeVelocity(): wind 2 and n 200 give 1.2 rightward and 0.8 leftward.
		float ratio = wind * n / _windRatio;
		if(direction)
		{
			ratio = ratio > -0.8f ? ratio : -0.8f;
			ratio = 1 + ratio;
		}
		else
		{
			ratio = ratio < 0.8f ? ratio : 0.8f;
			ratio = 1 - ratio;
		}
		return ratio;
	}

	public float getX()
	{
		return _x;
	}
	
	public float getY()
	{
		return _y;
	}
	
	public float getExplodeX()
	{
		return getCollisonX() - _crater.getWidth() / 2f;
	}
	
	public float getExplodeY()
	{
		return getCollisionY() + _crater.getHeight() / 2f;
	}
	
	public MapModel getCrater() {
		return _crater;
	}

	public void setOx(float ox) {
		_ox = ox;
	}

	public void setOy(float oy) {
		_oy = oy;
	}

	public boolean is_isCollision() {
		return _isCollision;
	}

	public boolean is_isOut() {
		return _isOut;
	}
	
	public static float getYFromX(float x, float ox, float oy, float dx, float dy)
	{
		return (x - ox) * ((dy - oy) / (dx - ox)) + oy;
	}

        
	public static float getValidVertex(float ox, float oy, float touchX, float touchY, float minAngle, float maxAngle)
	{
		return touchY;
	}
	
	/**
	 * Degrees, from the slope of a parabola from the launch point to the apex (_dx, _dy). PI is
	 * added when moving left, so results run from -90 to 270. _downward reflects the launch only.
	 */
	public float getTangentAngle()
	{
           float n = _dx - _ox;
			float s = _dy - _oy;
			float x1 = _x - _ox;
			float y1;
			float ret;
			if(_downward)
			{
				if(n > 0)
				{
					y1 = (float)(Math.atan(2 * s / n - 2 * s * x1 / (n * n)) + Math.PI);
				}
				else if(n < 0)
				{
					y1 = (float)Math.atan(2 * s / n - 2 * s * x1 / (n * n));
				}
				else
				{
					y1 = -(float)Math.PI / 2;
				}
			}
			else
			{
				if(n > 0)
				{
					y1 = (float)Math.atan(2 * s / n - 2 * s * x1 / (n * n));
				}
				else if(n < 0)
				{
					y1 = (float)(Math.atan(2 * s / n - 2 * s * x1 / (n * n)) + Math.PI);
				}
				else
				{
					if(s == 0)
					{
						if(_vx > 0)
						{
		
							y1 = (float)Math.atan(- _g * x1 / (_vx * _vx));
						}
						else if(_vx < 0)
						{
							y1 = (float)(Math.atan(- _g * x1 / (_vx * _vx)) + Math.PI);
						}
						else
						{
							y1 = -(float)Math.PI / 2;
						}
					}
					else
					{
						y1 = (float)Math.PI / 2;
					}
				}
			}
			
			ret = (float)(y1 * 180 / Math.PI);
			return ret;
	}

	public void setLandform(Landform landform)
	{
		this._landform = landform;
		
	}
	
	public void inValidate()
	{
		_validate = false;
	}
	
	public boolean isValid()
	{
		return _validate;
	}
	
	public void setWind(int wind)
	{
		_wind = wind;
	}

	public float getDamageHalfWidth() {
		return _crater.getWidth() / 2f;
	}
	
	public float getDamageHalfHeight() {
		return _crater.getHeight() / 2f;
	}

	public void setPlayerList(List<Player> playerList) {
		_playerList = playerList;
	}
	
}
