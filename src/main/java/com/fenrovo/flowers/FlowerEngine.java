/*
 * Renders a scrolling flower-field wallpaper in OpenGL ES on top of the landscape engine: init
 * builds one shared model array (flower planes, then particle planes, then one grass plane) plus a
 * ground plane, and initSprites fills a sprite array of five grass strips, a grid of flowers and
 * drifting seed particles that index into those models. tick animates sway, moves seeds and
 * respawns or wraps them, then sorts sprites by depth, and draw renders ground and sprites back to
 * front, wrapping off-screen flowers to the far end of their row. init must run before
 * initSprites, which does nothing until initialized is true; tick, draw and initSprites lock on
 * the engine while touching the sprite array.
 */
package com.fenrovo.flowers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;
import com.zenmevia.game.Util;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class FlowerEngine extends LandscapeEngine
{
	/**
	 * Slots 0-4 hold grass, the next flowerCount slots hold flowers and the rest hold particles
	 * until tick sorts the array by z.
	 */
	public Sprite[] sprites;
	public Particle[] seeds;
	public Flower[] dandelions;
	/**
	 * particleCount and flowerCount record the counts last applied, so initSprites can skip
	 * rebuilding when the settings still match.
	 */
	public int particleCount;
	public int flowerCount;
	public int particleModelCount;
	public int flowerModelCount;
	public int grassCount;
	public int grassModelCount;
	public int modelCount;
	/**
	 * Index layout: flowers at [0, flowerModelCount), particles at [flowerModelCount,
	 * flowerModelCount + particleModelCount), then the single grass plane.
	 */
	public Plane[] models;
	public Image[] flowersPortrait;
	public Image[] flowersLandscape;
	public Image[] particles;
	public float particleSize;
	public Plane ground;
	/**
	 * Depth of the nearest flower row; draw also uses it as the baseline for the per-row vertical
	 * shift.
	 */
	public float startZ = 4f;
	/**
	 * Holds realOffsetX from before this tick's super.tick, so tick can test whether a seed was
	 * visible at the previous offset.
	 */
	public float lastOffsetX;
	public FlowerSettings fs;
	
	@Override
	public void start(Context c)
	{
		super.start(c);
		farZ = 1000f;
		setSettings(new FlowerSettings(context));
	}
	
	@Override
	public void setSettings(Settings s)
	{
		super.setSettings(s);
		fs = (FlowerSettings) settings;
	}
	
	@Override
	public void init(GL10 gl)
	{
		// Runs only once; flower planes start at 0.7 of the image size, which setFlowerSize later
		// replaces.
		if(!initialized)
		{
			// initiate models
			if(particleSize==0)
			{
				particleSize = 0.14f;
			}
			
			flowerModelCount = flowersPortrait.length;
			
			particleModelCount = particles.length;
			
			grassModelCount = 1;
			modelCount = flowerModelCount + particleModelCount + grassModelCount;
			models = new Plane[modelCount];
			
			for(int i=0; i<flowersPortrait.length; i++)
			{
				Bitmap bmp = loadBitmap(flowersPortrait[i].resourceId, -2, Bitmap.Config.ARGB_4444);
				if(models[i]!=null)
				{
					clearTexture(gl, models[i].texture);
				}
				models[i] = new Plane(gl, bmp, 0.7f*flowersPortrait[i].width, 0.7f*flowersPortrait[i].height, 1, 1);
				bmp.recycle();
			}
			
			for(int i=0; i<particles.length; i++)
			{
				Bitmap bmp = loadBitmap(particles[i].resourceId, -2, Bitmap.Config.ARGB_4444);
				if(models[flowerModelCount+i]!=null)
				{
					clearTexture(gl, models[flowerModelCount + i].texture);
				}
				models[flowerModelCount + i] = new Plane(gl, bmp, particleSize*particles[i].width, particleSize*particles[i].height, 1, 1);
				bmp.recycle();
			}
			
			int start = flowerModelCount + particleModelCount;
			
			Bitmap bmp = loadBitmap(R.drawable.grassplane, -2, Bitmap.Config.ARGB_4444);
			if(models[start + 0]!=null)
			{
				clearTexture(gl, models[start+0].texture);
			}
			models[start + 0] = new Plane(gl, bmp, 3.6f, 0.45f, 1, 1);
			bmp.recycle();
			
			bmp = loadBitmap(R.drawable.ground, -2);
			ground = new Plane(gl, bmp, 10, 10, 1, 1);
			bmp.recycle();
			
			// The base init runs after all models exist; sunHighOffset, scrollDelay and swayLevel
			// are set after it, and swayLevel = 80 replaces whatever the settings loaded.
			super.init(gl);
			sunHighOffset = 250f;
			
			initialized = true;
			
			scrollDelay = 17;
			fs.swayLevel = 80;
		}
		
	}
	
	public void initSprites()
	{
		Log.d("dandelions","init sprites");
		// Needs init to have built the models, because Flower constructors and plantGrass read
		// them.
		if(initialized && models!=null && models.length>0)
		{
			Log.d("dandelions","init sprites 2");
			if(particleCount!=fs.particleCount || flowerCount!=fs.flowerCount)
			{
				Log.d("dandelions","init sprites 3");
				
				// The sprite array is replaced while tick and draw may be iterating it, so the
				// swap happens under the same lock they use.
				synchronized(this)
				{
					try
					{
						Particle seed;
						
						Log.d("dandelions","synchronizing...");
						
						grassCount = 5;
						
						offsetX = 0f;
						offsetY = 0f;
						realOffsetX = 0f;
						
						flowerCount = fs.flowerCount;
						
						particleCount = fs.particleCount;
						
						sprites = new Sprite[grassCount + fs.flowerCount + fs.particleCount];					
						
						plantGrass();
						plantFlowers();						
						
						seeds = new Particle[100];
						// Particles fill every slot after grass and flowers; randomSeed spreads
						// them across the view instead of starting them far back.
						for(int i=grassCount+fs.flowerCount; i<sprites.length; i++)
						{
							seed = new Particle();
							randomSeed(seed);
							sprites[i] = seed;
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}			
		}
	}
	
	public void plantFlowers()
	{
		int row = 0;
		int col = 0;
		// Only a sqr × sqr grid is planted, e.g. flowerCount 10 gives sqr 3, nine active flowers
		// in slots 5-13 and one inactive flower in slot 14.
		int sqr = (int) Math.sqrt(fs.flowerCount);
		// Spacing in view widths per unit of depth: multiplying by -z below keeps columns evenly
		// spread on screen at every row depth.
		plantXDistance = (1f/sqr) * aspect * 1.8f;
		float offsx = 0f;
		int i;
		for(i=grassCount; i<grassCount+sqr*sqr; i++)
		{
			Flower f = new Flower();
			
			// x and z
			f.z = -((float)row/sqr) * 25f - startZ;
			// Example with sqr 3: row 0 sits at z -4 and row 1 at z ≈ -12.3, and col - 1.5 centres
			// the three columns on x = 0.
			f.x = plantXDistance * (-f.z) * (col-sqr/2f);
			f.x += plantXDistance * (-f.z) * offsx;
			
			// y
			f.y = getY(0.09f, f.z, models[0].height);
			f.row = row;
			f.col = col;
			f.swayOffset = rand.nextInt(1000);
			f.swaySpeed = rand.nextFloat()*0.02f+0.005f;
			f.active = true;
			sprites[i] = f;
			
			col++;
			if(col==sqr)
			{
				col = 0;
				row++;
				// Each new row gets its own horizontal shift of up to ±0.25 spacing, so the
				// columns don't line up from row to row.
				offsx = (rand.nextFloat()-0.5f) * 0.5f;
			}
		}
		
		for(; i<grassCount+flowerCount; i++)
		{
			sprites[i] = new Flower();
			sprites[i].active = false;
		}
	}
	
	/**
	 * Builds five copies of the grass plane side by side at z -3.6, offset by -2 to +2 plane
	 * widths.
	 */
	public void plantGrass()
	{
		Grass g = new Grass();
		g.model = flowerModelCount + particleModelCount + 0;
		g.z = -3.6f;
		g.x = 0f;
		g.y = models[g.model].height * 0.5f + g.z*0.15f - 0.95f;
		sprites[0] = g;
		sprites[1] = g.copyAndOffsetX(-1);
		sprites[2] = g.copyAndOffsetX(-2);
		sprites[3] = g.copyAndOffsetX(1);
		sprites[4] = g.copyAndOffsetX(2);
	}
	
	@Override
	public void setSize(GL10 gl, int w, int h)
	{
		farZ = 1000f;
		
		offsetX = 0f;
		realOffsetX = 0f;
				
		super.setSize(gl, w, h);
		
		// Shrinks the base square to 90% of its height and raises it by a tenth of that height.
		square.setSize(square.width, square.height * 0.9f);
		square.y = square.height*0.1f;
		
		// Flower textures are reloaded for the new orientation, then grass and flowers are
		// replanted so that spacing uses the new aspect; particle slots are left as they were.
		if(width>height)
		{
			for(int i=0; i<flowersLandscape.length; i++)
			{
				Bitmap bmp = loadBitmap(flowersLandscape[i].resourceId, -2, Bitmap.Config.ARGB_4444);
				if(models[i]!=null)
				{
					clearTexture(gl, models[i].texture);
				}
				models[i] = new Plane(gl, bmp, 0.7f*flowersLandscape[i].width, 0.7f*flowersLandscape[i].height, 1, 1);
				bmp.recycle();
				setFlowerSize();
			}
		}
		else
		{
			for(int i=0; i<flowersPortrait.length; i++)
			{
				Bitmap bmp = loadBitmap(flowersPortrait[i].resourceId, -2, Bitmap.Config.ARGB_4444);
				if(models[i]!=null)
				{
					clearTexture(gl, models[i].texture);
				}
				models[i] = new Plane(gl, bmp, 0.7f*flowersPortrait[i].width, 0.7f*flowersPortrait[i].height, 1, 1);
				bmp.recycle();
				setFlowerSize();
			}
		}
		
		plantGrass();
		plantFlowers();
	}
	
	@Override
	public void tick()
	{
		lastOffsetX = realOffsetX;
		
		super.tick();
		
		int modelMask = 0;
		
		if(sprites!=null)
		{
			for(Sprite sprite : sprites)
			{
				if(sprite!=null)
				{
					if(sprite instanceof Flower)
					{
						Flower f = (Flower)sprite;
						// Flowers sway on the frame counter alone, while particle sway and motion
						// below scale with settings.speed, e.g. speed 50 halves both.
						f.sway = (float)Math.sin( (counter+f.swayOffset) * f.swaySpeed);
					}
					if(sprite instanceof Particle)
					{
						Particle s = (Particle)sprite;
						s.sway = (float)Math.sin( (counter+s.swayOffset) * (s.swaySpeed * (settings.speed / 100f)) );
						s.x += s.xDir * (settings.speed / 100f);
						s.y += s.yDir * (settings.speed / 100f);
						s.z += s.zDir * (settings.speed / 100f);
						
						// Only seeds deeper than z=-3 that were on screen at the previous offset
						// but not at the current one are wrapped; all others fall through to the bounds
						// check.
						if(s.z<-3f && isVisible(s.x, s.y, s.z, 0, 0, lastOffsetX, 0) && !isVisible(s.x, s.y, s.z, 0, 0f))
						{
							// Reached only when the two offsets differ, since one visibility test
							// passes and the other fails, so the sign term is ±1; it moves the
							// seed one view width at its depth (-z × aspect) in the scroll
							// direction.
							s.x -= (Math.abs(realOffsetX - lastOffsetX) / (realOffsetX - lastOffsetX))*(s.z * aspect);
						}
						else
						{
							// Seeds that reached the camera, sank below the ground line, or left
							// the view sideways or at the top are redrawn at z -35, and the loop
							// repeats until a draw lands inside all bounds.
							while(s.z>=0 || s.y < s.z*0.15f - 2.43f || s.x-realOffsetX < s.z*aspect*0.5f || s.x-realOffsetX > -s.z*aspect*0.5f || s.y > -s.z*0.4f)
							{
								newSeed(s);
								s.z = -35f;
							}
						}
					}
					if(sprite instanceof Grass && isVisible(sprite.x, sprite.y, sprite.z, models[sprite.model].width, models[sprite.model].height))
					{
						sprite.visible = true;
						// modelMask has one bit per model index, so only the first visible grass
						// sprite of each model re-centres the others this tick.
						if((((int) Math.pow(2, sprite.model)) & modelMask) == 0)
						{
							centerAround( (Grass) sprite);
							modelMask |= (int)Math.pow(2, sprite.model);
						}
					}
				}
			}
			
			synchronized(this)
			{			
				try
				{
					// Sorting by ascending z puts the farthest sprites first, so draw paints back
					// to front.
					Arrays.sort(sprites);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
		}
	}
	
	public void newSeed(Particle s)
	{
		// Picks a model index from the particle range of models.
		s.model = rand.nextInt(particleModelCount) + flowerModelCount;
		// Depth falls in (-23, -3], and x and y spread in proportion to that depth around the
		// current scroll position.
		s.z = rand.nextFloat()*-20f-3f;
		s.x = realOffsetX + (rand.nextFloat()-0.5f) * (-s.z) * 5f;
		s.y = rand.nextFloat() * (-s.z) * -1.2f;
		s.swayOffset = rand.nextInt(100);
		s.swaySpeed = rand.nextFloat()*0.2f+0.05f;
		s.xDir = rand.nextFloat()*0.1f-0.05f;
		s.yDir = rand.nextFloat()*0.08f+0.04f;
		s.yDir = 0.04f;
		// A positive zDir makes each seed drift toward the camera until tick respawns it at z >=
		// 0.
		s.zDir = rand.nextFloat()*0.3f+0.19f;
	}
	
	/**
	 * Used to seed the first particles; x is centred on 0 rather than realOffsetX, and y runs
	 * upward to |z| instead of downward.
	 */
	public void randomSeed(Particle s)
	{
		newSeed(s);
		s.x = (rand.nextFloat()-0.5f) * (-s.z);
		s.y = rand.nextFloat() * (-s.z);
	}
	
	@Override
	public void draw(GL10 gl)
	{
		// Vertical shift per unit of depth, growing with both groundAngle and flowerSize.
		float yPerspective = (fs.groundAngle / 100f) * 0.008f * fs.flowerSize;
		// Maps groundLevel 100 → 0 and 0 → 3 world units of drop; e.g. 50 gives 1.5.
		float groundLevel = (100-fs.groundLevel) / 100f * 10f * 0.3f;
		
		ground.setSize(10*aspect, 10*yPerspective);
		square.z = -10f;
		square.setSize(10*aspect, 10f + groundLevel - ground.height*0.6f);
		square.y = getY(0f, square.z, square.height) + ground.height*0.6f;
		square.y -= groundLevel; 
		
		benchmark = true;
		maxBenchmarks = 100;
		
		super.draw(gl);
		
		int color = dayFader2.interval.getColor();
		
		if(fs.silhouette)
		{
			// Silhouette mode paints every sprite and the ground opaque black.
			color = 0xff000000;
		}
		else if(timer>sunRise && timer<sunSet)
		{
			// timer is in milliseconds; percent is 0 at noon and 1 six hours away, and it blends
			// the day color against -1 (all ARGB bits set).
			int offset = Math.abs(timer - 12*60*60*1000);
			float percent = offset / (float)(6*60*60*1000);
			color = Util.colorTransition(-1, color, percent);
		}
		
		float y = getY(0f, 10f, ground.height);
		y -= groundLevel;
		
		gl.glLoadIdentity();
		gl.glTranslatef(0, y, -10f);
		
		ground.setColor(color);
		ground.draw(gl);
		
		if(sprites!=null)
		{
			synchronized(this)
			{
				for(Sprite s : sprites)
				{
					if(s!=null)
					{
						gl.glLoadIdentity();
						if(s instanceof Flower)
						{
							Flower f = (Flower) s;
							
							// Rows farther than startZ are shifted up by yPerspective per unit of
							// extra depth, then lowered by the ground-level drop, which also grows
							// with depth.
							gl.glTranslatef(0, (Math.abs(s.z) - Math.abs(startZ)) * (yPerspective), 0);
							gl.glTranslatef(0, -((100-fs.groundLevel) / 100f) * Math.abs(s.z) * 0.3f, 0);
							gl.glTranslatef(s.x-realOffsetX, getY(0.05f, s.z, models[s.model].height) - yPerspective - models[s.model].height*0.5f, s.z);
							
							if(width>height)
							{
								gl.glRotatef(8f * f.sway * (fs.swayLevel / 100f), 0, 0, 1);
							}
							else
							{
								gl.glRotatef(18f * f.sway * (fs.swayLevel / 100f), 0, 0, 1);
							}							
							// Together with the earlier downward half-height shift, the rotation
							// pivots around the bottom edge of the plane.
							gl.glTranslatef(0, models[s.model].height * 0.5f, 0); // rotate around base, not center
							
							if(isVisible(s.x, s.y, s.z, models[s.model].width, models[s.model].height))
							{
								s.visible = true;
								models[s.model].setColor(color);
								models[s.model].draw(gl);
							}
							else
							{
								// A flower off screen on the side the view is leaving is moved one
								// spacing past the opposite end of its row, so rows repeat
								// endlessly; nothing moves when realOffsetX equals offsetX.
								if(realOffsetX < offsetX)
								{
									if(f.x - realOffsetX < 0)
									{
										Flower right = getMostRight(f.row);
										if(right!=f)
										{
											f.x = right.x + plantXDistance * (-f.z);
										}
									}
								}
								else if(realOffsetX > offsetX)
								{
									if(f.x - realOffsetX > 0)
									{
										Flower left = getMostLeft(f.row);
										if(left!=f)
										{
											f.x = left.x - plantXDistance * (-f.z);
										}
									}
								}
								else
								{
									// no update, scroll speed 0
								}
							}
						}
						else if(s instanceof Particle)
						{
							gl.glTranslatef(s.x-realOffsetX, s.y, s.z);
							gl.glRotatef(((Particle)s).sway * 30f, 0, 0 ,1);
							gl.glTranslatef(0, -0.2f, 0); // rotate around base, not center
							
							models[s.model].setColor(color);
							models[s.model].draw(gl);
						}
						else if(fs.showGrass && s.visible)
						{
							gl.glTranslatef(s.x-realOffsetX, s.y, s.z);
							
							models[s.model].setColor(color);
							models[s.model].draw(gl);
							s.visible = true;
						}
					}
				}
			}
		}
		
				
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -5f);
			
	}
	
	/**
	 * Returns the active flower with the largest x in the row, or null if the row has none; ties
	 * keep the first found.
	 */
	public Flower getMostRight(int row)
	{
		Flower mostRight = null;
		for(Sprite s : sprites)
		{
			if(s.active && s instanceof Flower)
			{
				Flower f = (Flower) s;
				if(f.row == row)
				{
					if(mostRight==null)
					{
						mostRight = f;
					}
					if(f.x > mostRight.x)
					{
						mostRight = f;
					}
				}
			}
		}
		return mostRight;
	}
	
	public Flower getMostLeft(int row)
	{
		Flower mostLeft = null;
		for(Sprite s : sprites)
		{
			if(s.active && s instanceof Flower)
			{
				Flower f = (Flower) s;
				if(f.row == row)
				{
					if(mostLeft==null)
					{
						mostLeft = f;
					}
					if(f.x < mostLeft.x)
					{
						mostLeft = f;
					}
				}
			}
		}
		return mostLeft;
	}
	
	/**
	 * Unlike getMostRight and getMostLeft, it also counts inactive flowers; direction > 0 takes
	 * the largest x, otherwise the smallest.
	 */
	public Flower getFarthest(int row, int direction)
	{
		Flower f = null;
		for(Sprite s : sprites)
		{
			if(s instanceof Flower && ((Flower)s).row == row)
			{
				if(f==null)
				{
					f = (Flower) s;
				}				
				if(direction>0)
				{
					if(s.x > f.x)
					{
						f = (Flower) s;
					}
				}
				else
				{
					if(s.x < f.x)
					{
						f = (Flower) s;
					}
				}
			}
		}
		return f;
	}
	
	/**
	 * Places the other grass sprites of the same model alternately left and right of g, at -w, +w,
	 * -2w, +2w and so on, where w is the plane width.
	 */
	public void centerAround(Grass g)
	{
		int i = 0;
		for(Sprite s : sprites)
		{
			if(s instanceof Grass && s.model == g.model && s!=g)
			{
				s.x = g.x + ((i%2==0) ? -1 : 1) * ( models[s.model].width + (models[s.model].width * (i/2)) );
				i++;
			}
		}
	}
	
	public class Sprite implements Comparable<Sprite>
	{
		float x;
		float y;
		float z;
		int model;
		boolean visible;
		boolean active;
		
		public void move(float dir)
		{
			x -= aspect * dir * 0.5f * z + models[model].width;
		}
		
		/**
		 * Orders by ascending z, so more negative (farther) sprites sort first.
		 */
		public int compareTo(Sprite another)
		{
			if(z<another.z)
			{
				return -1;
			}
			if(z>another.z)
			{
				return 1;
			}
			return 0;
		}
		
		/**
		 * Copies position, model and visible into s, but not active.
		 */
		public void copy(Sprite s)
		{
			s.x = x;
			s.y = y;
			s.z = z;
			s.model = model;
			s.visible = visible;
		}
	}
	
	public class Particle extends Sprite
	{
		int swayOffset;
		float swaySpeed;
		float sway;
		float xDir;
		float yDir;
		float zDir;
	}
	
	public class Flower extends Sprite
	{		
		int swayOffset;
		float swaySpeed;
		float sway;
		Flower offsetCopy;
		int row;
		int col;
		
		public Flower()
		{
			// flowerModelCount must be set by init first: java.util.Random.nextInt throws
			// IllegalArgumentException for a bound of 0.
			model = rand.nextInt(flowerModelCount);
		}
		
		/**
		 * Links this flower and a shifted copy to each other through offsetCopy.
		 */
		public Flower makeOffsetCopy()
		{
			Flower d = new Flower();
			copy(d);
			d.swayOffset = swayOffset;
			d.swaySpeed = swaySpeed;
			d.sway = sway;
			d.offsetCopy = this;
			d.move(100f);
			offsetCopy = d;
			return d;
		}
	}
	
	public class Grass extends Sprite
	{
		/**
		 * Shifts the copy by whole plane widths; visible and active are left at their defaults.
		 */
		public Grass copyAndOffsetX(int offsetX)
		{
			Grass g = new Grass();
			g.x = x;
			g.y = y;
			g.z = z;
			g.model = model;
			g.x += offsetX * models[model].width;
			return g;
		}
	}
	
	@Override
	public void setOffset(float x, float y)
	{
	}
	
	@Override
	public void loadSettings()
	{
		Log.d("dandelions","load settings");
		super.loadSettings();
	}
	
	@Override
	public void applySettings()
	{
		// Before init there are no models to resize or sprites to rebuild; initSprites still
		// rebuilds only when the counts changed.
		if(initialized)
		{
			super.applySettings();
			// update any changed properties
			setParticleSize(fs.particleSize);
			initSprites();
			setFlowerSize();
		}
	}
	
	public float plantXDistance;
	
	@Override
	public void swipe(float swipeX, float swipeY)
	{
		// Clamps to ±300 so that one swipe moves offsetX by at most 2 units (300 / 600 × 4);
		// swipeY is not clamped.
		if(swipeX > 300f)
		{
			swipeX = 300f;
		}
		if(swipeX < -300f)
		{
			swipeX = -300f;
		}
		
		offsetX -= swipeX / 600f * 4f;
		offsetY -= swipeY / 600f * 4f;
	}
	
	@Override
	public void setParticleCount(int count)
	{
	}
	
	public void setParticleSize(int size)
	{
	}
	
	@Override
	public boolean isVisible(float x, float y, float z, float w, float h)
	{
		return isVisible(x, y, z, w, h, realOffsetX, 0f);
	}
	
	@Override
	public boolean isVisible(float x, float y, float z, float w, float h, float offsx, float offsy)
	{
		// At depth z the view spans ±(-z × aspect / 2) around offsx, e.g. z -10 with aspect 0.5
		// gives ±2.5 widened by half the sprite width; there is only an upper bound on y.
		return (z<0) && (x - offsx + w*0.5f > aspect*z*0.5f) && (x - offsx - w*0.5f < -z*aspect*0.5f) && (y < -z*0.4f);
	}
	
	/**
	 * Sets flower planes to flowerSize/100 × 3 × image size, e.g. flowerSize 50 turns a width of 1
	 * into 1.5, then recomputes each flower's y from the resized models[0].
	 */
	public void setFlowerSize()
	{
		for(int i=0; i<flowerModelCount; i++)
		{
			Image fi;
			
			if(width>height)
			{
				fi = flowersLandscape[i];
			}
			else
			{
				fi = flowersPortrait[i];
			}
			
			models[i].setSize( fs.flowerSize/100f * 3f * fi.width, fs.flowerSize/100f * 3f * fi.height);
		}
		
		if(sprites!=null)
		{
			for(Sprite s : sprites)
			{
				if(s instanceof Flower)
				{
					s.y = getY(0.09f, s.z, models[0]);
				}
			}
		}
	}
}
