/*
 * Form text field that can be switched to numeric input, paints its own bordered box, and hands
 * painting to an input overlay while one is active. The constructor sets the item type, spacing,
 * style bits and default colours. setAttributes reads settings from a table, handling only
 * isnumeric itself and passing every other key to the base class. duplicate builds a fresh field
 * with the same padding and fills it through copyFrom.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class NumericField
extends FormItem {
	public int inputType;
	public String text;
	private short flags;
	public short padding;
	/** Longest text the field accepts; 0 for no limit. */
	public int maxLength;

	InputOverlay overlay;
	boolean hasOverlay;

	public NumericField( FormBase form, int id, int pad ) {
		super( form, id );

		itemType = 3;
		// Flag 3 marks a text field; the forms test it with hasFlag(3) before casting.
		setFlag( 3, true );
		padY++;
		padX++;
		styleFlags |= 0x10;
		styleFlags &= ~4;
		padding = ( short ) pad;
		inputType = 1;
		hasOverlay = false;
		this.inputMode = 1;
		bgColor = 0xFEFEDA;
	}

	@Override
	public final FormElement duplicate() {
		final NumericField copy = new NumericField( form, -1, padding );
		copyFrom( copy );
		return copy;
	}

	// copies this field's state into target
	@Override
	public final void copyFrom( FormElement target ) {
		// The target must be a NumericField, or the cast throws ClassCastException.
		final NumericField field = ( NumericField ) target;
		super.copyFrom( field );

		field.inputType = inputType;
		field.text = text;
		field.flags = flags;

		field.padding = padding;
	}

	@Override
	public final void setText( String text ) {
		this.text = text;
		super.setText( text );
	}

	@Override
	protected final void paint( Graphics g, int availH, boolean selected ) {
		final short x1 = left;

		g.setColor( bgColor );
		g.fillRect( x1 + 1, 1,
				width - 3, availH - 3 );
		// Frame style 2 marks selection only while no overlay is shown; otherwise style 0 is
		// drawn.
		UiUtils.drawFrameColored( g, x1, 0, x1 + width - 1, availH - 1, 3, selected && !hasOverlay ? 2 : 0,
				borderLight, borderDark );

		if ( hasOverlay ) {
			overlay.paint( g );
		} else {
			// Text is inset by padX plus 2 on the left and padX plus 1 on the right; with left 0,
			// width 100 and padX 3, the text spans x 5 to 96.
			int textLeft = x1 + padX + 2;
			int textRight = x1 + width - padX - 1;

			g.setColor( 0x2B3B41 );
			super.paintText( g, 0, availH, textLeft, textRight );
		}

		super.paintExtras( g );
	}

	public final void setAttributes( String principal, Hashtable hash ) {

		setLayout( 1, 2, 1, 0 );

		for ( final Enumeration e = hash.keys(); e.hasMoreElements(); ) {
			final String key = ( String ) e.nextElement();
			final String value = ( String ) hash.get( key );

			// Any value other than true, in any letter case, leaves inputType as it was rather
			// than resetting it to 1.
			if ( key.equals( "isnumeric" ) ) {
				if ( value.equalsIgnoreCase( "true" ) ) {
					inputType = 11;
				}
			} else {
				super.setAttribute( principal, key, value );
			}
		}
	}
}
