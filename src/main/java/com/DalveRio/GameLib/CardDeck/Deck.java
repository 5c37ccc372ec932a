/*
 * Holds a fixed set of cards, each attached hidden to the scene, and deals them in shuffled order.
 * values is a permutation of card indices that shuffle rearranges, and idx counts how many have
 * been dealt. getNext reads values[idx] to pick, show and return the next card, and remaining
 * reports how many are left.
 */
package com.DalveRio.GameLib.CardDeck;

import java.util.Random;

import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Deck {
	/**
	 * values[k] is the index into cards of the k-th card to deal.
	 */
	private int[] values;
	private Card[] cards;
	private Random random = new Random();
	private int idx;
    private VertexBufferObjectManager mVertexBufferObjectManager;

    private int psize;
	
	public  Deck(int size,TextureRegion[] cardsFront,Scene scene,
			VertexBufferObjectManager pVertexBufferObjectManager){
		
		idx = 0;
		values = new int[size];
		cards = new Card[size];
		psize = size;
		random.setSeed(System.currentTimeMillis());
		// Each card's index matches its slot, so getCard on a dealt card gives its position in
		// cardsFront.
		for(int i =0;i<size;i++){
			values[i] = i;
			cards[i] = new Card(0,0,cardsFront[i],pVertexBufferObjectManager);
			cards[i].setCard(i);
			scene.attachChild(cards[i]);
			cards[i].setVisible(false);
		}
		shuffle();
		mVertexBufferObjectManager = pVertexBufferObjectManager;

	}
    public  Deck(int size,TextureRegion[] cardsFront, TextureRegion[] cardsBack ,Scene scene,
			VertexBufferObjectManager pVertexBufferObjectManager){
		
		idx = 0;
		values = new int[size];
		cards = new Card[size];
		psize = size;
		random.setSeed(System.currentTimeMillis());
		for(int i =0;i<size;i++){
			values[i] = i;
			cards[i] = new Card(0,0,cardsFront[i],pVertexBufferObjectManager);
			cards[i].setBack(0, 0, cardsBack[i]);
			cards[i].setCard(i);
			scene.attachChild(cards[i]);
			cards[i].setVisible(false);
		}
		shuffle();
	}
	/**
	 * A random permutation first, then 13 rounds of riffle and cut; idx ends at 0, so dealing
	 * restarts from the top.
	 */
	public void shuffle(){
		//Fisher-Yates shuffle
		Random rnd = new Random();
		for(int i=values.length - 1; i>0; i--)
		{
			int index = rnd.nextInt(i + 1);
			int temp = values[index];
			values[index] = values[i];
			values[i] = temp;

		}
		//Riffle and cut, 13 times
		for(int i=0;i<13;i++)
		{
			int copy[] = new int[psize];
			int right = psize-1;//right hand
			int pos = psize-1;
			// The left hand is values[0..cut] and the right hand values[cut+1..end]; pairs are
			// laid into copy from the last slot backward, then any leftover of the longer hand.
			int cut = getRandom(psize);//cut point
			int left = cut;//left hand
			// interleave both halves from the bottom up
			while(right!=cut && left!=-1)
			{
				copy[pos--] = values[left--];
				copy[pos--] = values[right--];
			}
			while(right!=cut)
				copy[pos--] = values[right--];
			while(left!=-1)
				copy[pos--] = values[left--];

			// Swaps two blocks, keeping their order: copy[0..cut] moves to the end and the rest to
			// the front. With psize 4 and cut 1, values becomes copy[2], copy[3], copy[0],
			// copy[1].
			cut = getRandom(psize);//general cut point
			pos = psize-1;
			for(left=cut; left>=0; left--)
				values[pos--] = copy[left];
			for(right=psize-1; right>cut; right--)
				values[pos--] = copy[right];
			idx=0;
		}

	}
	/**
	 * Returns null once every card is dealt. Each card's z-index is one above the previous card's,
	 * so later cards draw on top.
	 */
	public Card getNext(){
		if (idx < psize){
			cards[values[idx]].setZIndex(idx+1);
			cards[values[idx]].setVisible(true);
			return cards[values[idx++]];
		} else {
			return null;
		}
	}
	public int remaining() {
		return psize - idx;
	}
    public int getRandom(int size){ 
    	return random.nextInt(size);
    }

    public void setVisible(boolean visible) {
        for (int i=0; i < psize; i++){
        	cards[i].setVisible(visible);
        }
    }

    public void showFront() {
        for (int i=0; i < psize; i++){
        	cards[i].showFront();
        }
    }

    public void showBack() {
        for (int i=0; i < psize; i++){
        	cards[i].showBack();
        }
    }
}
