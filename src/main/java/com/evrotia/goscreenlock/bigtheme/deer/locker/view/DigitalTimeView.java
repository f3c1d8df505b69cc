package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrotia.goscreenlock.bigtheme.deer.locker.util.LayoutUtils;

import java.util.ArrayList;

public final class DigitalTimeView extends ImageView {
	public static String[] timeFormats = { "hh:mma", "kk:mm" };
	private static String[] formatTokens = { "HH", "MM", "A", "HH:MM A" };
	private int formatIndex = 3;
	private ArrayList<Bitmap> digitBitmaps;
	private ArrayList<Integer> digitWidths;
	private ArrayList<Bitmap> hourTensBitmaps;
	private ArrayList<Integer> hourTensWidths;
	private ArrayList<Bitmap> hourOnesBitmaps;
	private ArrayList<Integer> hourOnesWidths;
	private ArrayList<Bitmap> minuteTensBitmaps;
	private ArrayList<Integer> minuteTensWidths;
	private ArrayList<Bitmap> minuteOnesBitmaps;
	private ArrayList<Integer> minuteOnesWidths;
	private ArrayList<Bitmap> ampmBitmaps;
	private ArrayList<Integer> ampmWidths;
	private Bitmap dotBitmap = null;
	private int dotWidth = 0;
	private String timeText = "00:00";
	private int compactMode = 0;
	// glyph code: the tens digit selects the bitmap set, the ones digit the index within it
	private ArrayList<Integer> glyphCodes;
	private int maxHeight = 0;
	private int totalWidth = 0;
	private String resourcePrefix = null;
	private boolean bitmapMode = true;
	private Paint paint;
	final int baseSize = 16;
	private int textSize = baseSize;
	private int textColor = Color.WHITE;
	private int ampmX = 0;
	private int ampmY = 0;
	private String hourText = null;
	private String ampmText = null;
	private boolean chineseLocale = true;
	private boolean glyphsValid = true;
	private Context appContext = null;

	public DigitalTimeView(Context context, String resource) {
		super(context);
		this.appContext = context;

		if (LayoutUtils.isChineseLocale(context))
			this.chineseLocale = true;
		else {
			this.chineseLocale = false;
		}

		this.paint = new Paint();
		this.paint.setAntiAlias(true);

		if (resource.length() <= 0) {
			this.bitmapMode = false;
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setTextSize(this.textSize);
			this.paint.setTypeface(Typeface.DEFAULT);

			this.paint.setTextAlign(Paint.Align.LEFT);

			this.compactMode = 1;
		} else {
			this.resourcePrefix = resource;

			this.compactMode = 1;

			this.glyphCodes = new ArrayList<Integer>();
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ((this.timeText.length() < 5) || (!this.glyphsValid))
			return;
		int i;
		if (!this.bitmapMode) {
			if (this.timeText == null)
				return;
			paint.setColor(this.textColor);
			if (this.compactMode == 0) {
				canvas.drawText(this.hourText, 0.0F, this.maxHeight, this.paint);
				if (this.ampmText != null) {
					if (this.formatIndex == 3) {
						this.paint.setTextSize(this.textSize / 4);
					}
					canvas.drawText(this.ampmText, this.ampmX, this.ampmY, this.paint);
				}
				this.paint.setTextSize(this.textSize);
			} else {
				canvas.drawText(this.hourText, 0.0F, this.maxHeight, this.paint);
			}

		} else {
			int runningWidth = 0;
			for (i = 0; i < this.glyphCodes.size(); i++) {
				int glyphCode = this.glyphCodes.get(i);
				Bitmap drawBitmap = null;

				switch (glyphCode / 10) {
				case 0:
					if ((this.digitBitmaps != null) && (this.digitBitmaps.size() > glyphCode % 10)) {
						drawBitmap = this.digitBitmaps.get(glyphCode % 10);
					}

					break;
				case 1:
					if ((this.hourTensBitmaps != null) && (this.hourTensBitmaps.size() > glyphCode % 10)) {
						drawBitmap = this.hourTensBitmaps.get(glyphCode % 10);
					}
					break;
				case 2:
					if ((this.hourOnesBitmaps != null) && (this.hourOnesBitmaps.size() > glyphCode % 10)) {
						drawBitmap = this.hourOnesBitmaps.get(glyphCode % 10);
					}
					break;
				case 3:
					if (this.dotBitmap != null) {
						drawBitmap = this.dotBitmap;
					}
					break;
				case 4:
					if ((this.minuteTensBitmaps != null) && (this.minuteTensBitmaps.size() > glyphCode % 10)) {
						drawBitmap = this.minuteTensBitmaps.get(glyphCode % 10);
					}
					break;
				case 5:
					if ((this.minuteOnesBitmaps != null) && (this.minuteOnesBitmaps.size() > glyphCode % 10)) {
						drawBitmap = this.minuteOnesBitmaps.get(glyphCode % 10);
					}
					break;
				case 6:
					if ((this.ampmBitmaps != null) && (this.ampmBitmaps.size() > glyphCode % 10)) {
						drawBitmap = this.ampmBitmaps.get(glyphCode % 10);
					}
					break;
				}

				if ((drawBitmap == null) || (drawBitmap.isRecycled()))
					continue;
				canvas.drawBitmap(drawBitmap, runningWidth, 0.0F, this.paint);
				runningWidth += glyphWidth(this.glyphCodes.get(i));
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(this.totalWidth, this.maxHeight);
	}

	private void loadDigits(String prefix, String nameFormat, ArrayList<Bitmap> bitmapGroup, ArrayList<Integer> widthGroup) {
		String name = "";
		for (int i = 0; i < 10; i++) {
			name = String.format(nameFormat, prefix, i);
			try {
				Drawable d = LayoutUtils.getDrawableByName(this.appContext, name);
				if (d != null) {
					Bitmap newBit = ((BitmapDrawable) d).getBitmap();
					if (newBit != null) {
						bitmapGroup.add(newBit);
						if (newBit.getHeight() > this.maxHeight) {
							this.maxHeight = newBit.getHeight();
						}

						widthGroup.add(Integer.valueOf(newBit.getWidth()));
					} else {
						bitmapGroup.clear();
						widthGroup.clear();
						loadFallbackDigits(prefix);
						break;
					}
				} else {
					bitmapGroup.clear();
					widthGroup.clear();
					loadFallbackDigits(prefix);
					break;
				}
			} catch (Resources.NotFoundException nx) {
				bitmapGroup.clear();
				widthGroup.clear();
				loadFallbackDigits(prefix);
				break;
			}
		}
	}

	private void loadHourDigits(String prefix) {
		this.hourTensBitmaps = new ArrayList();
		this.hourTensWidths = new ArrayList();
		loadDigits(prefix, "%s_h1_%d", this.hourTensBitmaps, this.hourTensWidths);
		this.hourOnesBitmaps = new ArrayList();
		this.hourOnesWidths = new ArrayList();
		loadDigits(prefix, "%s_h2_%d", this.hourOnesBitmaps, this.hourOnesWidths);
	}

	private void loadMinuteDigits(String prefix) {
		this.minuteTensBitmaps = new ArrayList();
		this.minuteTensWidths = new ArrayList();
		loadDigits(prefix, "%s_m1_%d", this.minuteTensBitmaps, this.minuteTensWidths);
		this.minuteOnesBitmaps = new ArrayList();
		this.minuteOnesWidths = new ArrayList();
		loadDigits(prefix, "%s_m2_%d", this.minuteOnesBitmaps, this.minuteOnesWidths);
	}

	private void loadAmPm(Context c, String prefix) {
		this.ampmBitmaps = new ArrayList();
		this.ampmWidths = new ArrayList();
		String chineseName = "";
		String currentName = null;
		String name = null;
		Drawable d = null;
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				name = String.format("%s_am", prefix);
				chineseName = String.format("%s_am_cn", prefix);
				if (LayoutUtils.isChineseLocale(c)) {
					currentName = chineseName;
				} else
					currentName = name;
			} else if (i == 1) {
				name = String.format("%s_pm", prefix);
				chineseName = String.format("%s_pm_cn", prefix);

				if (LayoutUtils.isChineseLocale(c)) {
					currentName = chineseName;
				} else {
					currentName = name;
				}
			}
			try {
				d = LayoutUtils.getDrawableByName(this.appContext, currentName);
				if ((d == null) && (currentName != null) && (currentName.equals(chineseName))) {
					d = LayoutUtils.getDrawableByName(this.appContext, name);

					currentName = name;
				}
				if (d != null) {
					Bitmap newBit = ((BitmapDrawable) d).getBitmap();
					if (newBit != null) {
						this.ampmBitmaps.add(newBit);
						if (newBit.getHeight() > this.maxHeight) {
							this.maxHeight = newBit.getHeight();
						}
						this.ampmWidths.add(Integer.valueOf(newBit.getWidth() * 2));
					} else {
						this.ampmBitmaps.clear();
						this.ampmWidths.clear();
						this.ampmBitmaps = null;
						this.ampmWidths = null;
						loadFallbackDigits(prefix);
						break;
					}
				} else {
					this.ampmBitmaps.clear();
					this.ampmWidths.clear();
					this.ampmBitmaps = null;
					this.ampmWidths = null;
					loadFallbackDigits(prefix);
					break;
				}
			} catch (Resources.NotFoundException nx) {
				this.ampmBitmaps.clear();
				this.ampmWidths.clear();
				this.ampmBitmaps = null;
				this.ampmWidths = null;
				loadFallbackDigits(prefix);
				break;
			}
		}
	}

	private void loadFallbackDigits(String prefix) {
		String name = "";

		if (this.digitBitmaps == null) {
			this.digitBitmaps = new ArrayList();
			this.digitWidths = new ArrayList();
			for (int i = 0; i < 10; i++) {
				name = String.format("%s_%d", prefix, i);
				try {
					Drawable d = LayoutUtils.getDrawableByName(this.appContext, name);
					if (d != null) {
						Bitmap newBit = ((BitmapDrawable) d).getBitmap();
						if (newBit != null) {
							this.digitBitmaps.add(newBit);
							if (newBit.getHeight() > this.maxHeight) {
								this.maxHeight = newBit.getHeight();
							}

							this.digitWidths.add(Integer.valueOf(newBit.getWidth()));
						} else {
							this.glyphsValid = false;
							break;
						}
					} else {
						this.glyphsValid = false;
						break;
					}
				} catch (Resources.NotFoundException nx) {
					this.glyphsValid = false;
					break;
				}
			}
		}
	}

	private boolean hasGlyph(int glyphCode) {
		switch (glyphCode / 10) {
		case 0:
			if ((this.digitBitmaps != null) && (this.digitBitmaps.size() > glyphCode % 10)) {
				return true;
			}

			break;
		case 1:
			if ((this.hourTensBitmaps != null) && (this.hourTensBitmaps.size() > glyphCode % 10)) {
				return true;
			}
			break;
		case 2:
			if ((this.hourOnesBitmaps != null) && (this.hourOnesBitmaps.size() > glyphCode % 10)) {
				return true;
			}

			break;
		case 3:
			if (this.dotBitmap != null) {
				return true;
			}
			break;
		case 4:
			if ((this.minuteTensBitmaps != null) && (this.minuteTensBitmaps.size() > glyphCode % 10)) {
				return true;
			}

			break;
		case 5:
			if ((this.minuteOnesBitmaps != null) && (this.minuteOnesBitmaps.size() > glyphCode % 10)) {
				return true;
			}

			break;
		case 6:
			if ((this.ampmBitmaps != null) && (this.ampmBitmaps.size() > glyphCode % 10)) {
				return true;
			}

			break;
		}

		return false;
	}

	public final void setTime(String newTime) {
		if (this.timeText.compareTo(newTime) != 0) {
			this.timeText = newTime;
			if (this.bitmapMode) {
				String cur = this.timeText;
				int startIndex = 0;
				int endIndex = 0;
				if (this.formatIndex == 3) {
					endIndex = 5;
				} else if (this.formatIndex == 0) {
					endIndex = 2;
				} else if (this.formatIndex == 1) {
					startIndex = 3;
					endIndex = 5;
				}

				this.glyphCodes.clear();
				this.totalWidth = 0;

				for (int i = startIndex; i < endIndex; i++) {
					int glyphId = i * 10 + 10;
					if (i != 2) {
						if (cur.length() < i + 1)
							break;
						glyphId += Integer.parseInt(cur.substring(i, i + 1));
					}

					boolean ownGlyph = false;
					switch (glyphId / 10) {
					case 1:
						ownGlyph = (this.hourTensBitmaps != null) && (this.hourTensBitmaps.size() > glyphId % 10);
						break;
					case 2:
						ownGlyph = (this.hourOnesBitmaps != null) && (this.hourOnesBitmaps.size() > glyphId % 10);
						break;
					case 3:
						ownGlyph = this.dotBitmap != null;
						break;
					case 4:
						ownGlyph = (this.minuteTensBitmaps != null) && (this.minuteTensBitmaps.size() > glyphId % 10);
						break;
					case 5:
						ownGlyph = (this.minuteOnesBitmaps != null) && (this.minuteOnesBitmaps.size() > glyphId % 10);
						break;
					}

					// without a glyph of its own the position uses the shared digit set
					if (!ownGlyph) {
						glyphId %= 10;

						if (this.digitBitmaps.size() <= glyphId) {
							this.glyphsValid = false;
						}
					}

					if (hasGlyph(glyphId)) {
						this.totalWidth += glyphWidth(glyphId);
						this.glyphCodes.add(Integer.valueOf(glyphId));
					}
				}

				if (((this.formatIndex == 2) || (this.formatIndex == 3)) && (this.compactMode != 1)) {
					if (this.ampmBitmaps != null) {
						if ((this.ampmBitmaps.size() >= 2) && (this.ampmBitmaps.get(0) != null) && (this.ampmBitmaps.get(1) != null)) {
							if (cur.contains("AM")) {
								if (hasGlyph(60)) {
									this.totalWidth += glyphWidth(60);
									this.glyphCodes.add(Integer.valueOf(60));
								}
							} else if (hasGlyph(61)) {
								this.totalWidth += glyphWidth(61);
								this.glyphCodes.add(Integer.valueOf(61));
							}
						}

					}

				}

				measure(this.totalWidth, this.maxHeight);
				invalidate();
			} else {
				Paint.FontMetrics fm = this.paint.getFontMetrics();
				this.maxHeight = ((int) (Math.ceil(0.0F - fm.top - fm.descent) + 2.0D));
				if (this.timeText != null) {
					int startIndex = 0;
					int endIndex = 0;

					switch (this.formatIndex) {
					case 0:
						endIndex = 2;
						break;
					case 1:
						startIndex = 3;
						endIndex = 5;
						break;
					case 3:
						endIndex = 5;
					}

					if (startIndex != endIndex) {
						this.hourText = this.timeText.substring(startIndex, endIndex);
					} else {
						this.hourText = "";
					}

					if ((this.formatIndex == 3) || (this.formatIndex == 2)) {
						if (this.compactMode == 0) {
							this.ampmText = this.timeText.substring(5).trim();
							this.ampmX = ((int) this.paint.measureText(this.hourText));
							boolean isAm;
							if (this.ampmText.equalsIgnoreCase("am")) {
								isAm = true;
								if (this.chineseLocale)
									this.ampmText = "上午";
							} else {
								isAm = false;
								if (this.chineseLocale) {
									this.ampmText = "下午";
								}
							}

							if (this.formatIndex == 3) {
								this.paint.setTextSize(this.textSize / 4);
							}

							fm = this.paint.getFontMetrics();
							if ((isAm == false) && (this.formatIndex == 3)) {
								this.ampmY = this.maxHeight;
							} else {
								this.ampmY = ((int) (Math.ceil(0.0F - fm.top - fm.descent) + 2.0D));
							}

							this.totalWidth = (this.ampmX + (int) this.paint.measureText(this.ampmText));
							this.paint.setTextSize(this.textSize);
						} else {
							this.totalWidth = ((int) this.paint.measureText(this.hourText));
						}
					} else {
						this.totalWidth = ((int) this.paint.measureText(this.hourText));
					}
				}
				invalidate();
			}
		}
	}

	private int glyphWidth(int glyphCode) {
		switch (glyphCode / 10) {
		case 0:
			if ((this.digitBitmaps != null) && (this.digitBitmaps.size() > glyphCode % 10)) {
				return this.digitWidths.get(glyphCode % 10);
			}
			break;
		case 1:
			if ((this.hourTensBitmaps != null) && (this.hourTensBitmaps.size() > glyphCode % 10)) {

				return this.hourTensWidths.get(glyphCode % 10);
			}
			break;
		case 2:
			if ((this.hourOnesBitmaps != null) && (this.hourOnesBitmaps.size() > glyphCode % 10)) {
				return this.hourOnesWidths.get(glyphCode % 10);
			}
			break;
		case 3:
			if (this.dotBitmap != null) {
				return this.dotWidth;
			}
			break;
		case 4:
			if ((this.minuteTensBitmaps != null) && (this.minuteTensBitmaps.size() > glyphCode % 10)) {
				return this.minuteTensWidths.get(glyphCode % 10);
			}
			break;
		case 5:
			if ((this.minuteOnesBitmaps != null) && (this.minuteOnesBitmaps.size() > glyphCode % 10)) {
				return this.minuteOnesWidths.get(glyphCode % 10);
			}
			break;
		case 6:
			if ((this.ampmBitmaps != null) && (this.ampmBitmaps.size() > glyphCode % 10)) {
				return this.ampmWidths.get(glyphCode % 10);
			}
			break;
		}
		return 0;
	}

	public final int getCompactMode() {
		return this.compactMode;
	}

	public final void setFormat(String newFormat) {
		for (int i = 0; i < formatTokens.length; i++)
			if (formatTokens[i].equals(newFormat)) {
				this.formatIndex = i;
				break;
			}
		if ((this.resourcePrefix == null) || (this.resourcePrefix.length() <= 0))
			return;
		Context context = getContext();
		String prefix = this.resourcePrefix;
		switch (this.formatIndex) {
		case 0:
			loadHourDigits(prefix);
			break;
		case 1:
			loadMinuteDigits(prefix);
			break;
		case 2:
			loadAmPm(context, prefix);
			break;
		case 3:
			loadHourDigits(prefix);
			loadMinuteDigits(prefix);
			String dotName = String.format("%s_dot", prefix);
			try {
				Drawable d = LayoutUtils.getDrawableByName(this.appContext, dotName);
				if (d != null) {
					Bitmap newBit = ((BitmapDrawable) d).getBitmap();
					if (newBit != null) {
						this.dotBitmap = newBit;

						if (newBit.getHeight() > this.maxHeight)
							this.maxHeight = newBit.getHeight();
						this.dotWidth = newBit.getWidth();
					} else {
						this.dotBitmap = null;
						loadFallbackDigits(prefix);
					}
				} else {
					this.dotBitmap = null;
					loadFallbackDigits(prefix);
				}
			} catch (Resources.NotFoundException nx) {
				this.dotBitmap = null;
				loadFallbackDigits(prefix);
			}
			loadAmPm(context, prefix);
		}
	}

	public final void setCompact(boolean compact) {
		if (compact) {
			this.compactMode = 1;
		} else
			this.compactMode = 0;
	}
}
